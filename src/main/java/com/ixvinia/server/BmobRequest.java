/*
 * Base request holding the endpoint path, the HTTP method (GET unless a subclass changes it) and
 * query params, with hooks that subclasses such as BmobBatchRequest override.
 */
package com.ixvinia.server;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BmobRequest {
	public BmobRequest(String url){
		mUrl=url;
	}
	protected String getUrl(){
		return mUrl;
	}
	public enum HTTP_METHOD{
		GET,
		POST,
		PUT,
		DELTE
	}
	public boolean hasData(){
		return true;
	}
	public void close(){
		;
	}
	public void loadData(){
		;
	}
    public String toJsonString(){
    	// Serializes the whole object with Gson, including mUrl, method and params.
    	return new Gson().toJson(this);
    }
    public Object getRequestData(){
    	return null;
    }
    private String mUrl;
    protected HTTP_METHOD method=HTTP_METHOD.GET; 
    protected Map<String, String> params=new HashMap<String, String>();
    public Map<String, String> getParams(){
    	return params;
    }
    public HTTP_METHOD getHttpMethod(){
    	return method;
    }
}
