/*
 * Unchecked exception that carries a REST API error message; getMessage returns the message passed
 * to the constructor.
 */
package com.ixvinia.server;

public class RESTAPIException extends RuntimeException {

	private static final long serialVersionUID = -8439658079608432629L;

	public RESTAPIException(String msg) {
		super(msg);
	}
	
	public String getMessage()
	{
		return super.getMessage();
	}
}
