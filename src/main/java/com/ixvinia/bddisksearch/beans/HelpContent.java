/*
 * Remote row pairing a cnId with a block of help text held in strContent.
 */
package com.ixvinia.bddisksearch.beans;

import cn.bmob.v3.BmobObject;

public class HelpContent extends BmobObject {

	private static final long serialVersionUID = 8076300070210377642L;
	public String cnId;
	
	public String strContent;
}
