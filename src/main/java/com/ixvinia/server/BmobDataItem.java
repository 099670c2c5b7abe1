/*
 * Wraps one object with its HTTP verb and a "/1/classes/" path built from its class name.
 */
package com.ixvinia.server;

public class BmobDataItem {
		Object body;
		String path;
		String method;
		public BmobDataItem(IBmobRequestBaseData t,String method){
			 body=t;
			 this.method=method;
			 path="/1/classes/"+t.getBmobDataClassName();
		}
}
