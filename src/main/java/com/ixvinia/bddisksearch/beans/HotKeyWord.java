/*
 * Remote row holding one hot search word; the no-argument constructor leaves hotWord null.
 */
package com.ixvinia.bddisksearch.beans;

import cn.bmob.v3.BmobObject;

public class HotKeyWord extends BmobObject {


	private static final long serialVersionUID = -6254222001589136939L;
	public HotKeyWord(String hotWord) {
		super();
		this.hotWord = hotWord;
	}
	
	
	public HotKeyWord(){
		
	}
	
	public String hotWord;
	
	
}
