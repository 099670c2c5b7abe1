/*
 * Builds one batch request that is itself sent as POST to the "batch" endpoint, while each item
 * carries its own verb chosen by OperType in the constructor. loadData moves queued objects into
 * mQuest as BmobDataItem entries, and toJsonString and getRequestData expose the current chunk.
 * Repeating loadData and hasData drains the queue in chunks. close nulls mQuest, so nothing that
 * reads it may run afterwards.
 */
package com.ixvinia.server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BmobBatchRequest extends BmobRequest{
	public enum OperType{
		CREATE,
		UPATE,
		DELETE
	}
	class Request{
		List<BmobDataItem> requests=new ArrayList<BmobDataItem>();
	}
	@Override
	public String toJsonString() {
		return new Gson().toJson(mQuest);
	}
	String mMethod;
	Request mQuest=new Request();
	private List<IBmobRequestBaseData> mAObjs=new ArrayList<IBmobRequestBaseData>();
	public BmobBatchRequest(List<IBmobRequestBaseData> objs,OperType type){
		super("batch");
		if(type==OperType.CREATE){
			mMethod="POST";
		}else if(type==OperType.DELETE){
			mMethod="DELETE";
		}else if(type==OperType.UPATE){
			mMethod="PUT";
		}
		mAObjs.addAll(objs);
		method=HTTP_METHOD.POST;
	}
	public void loadData(){
		System.out.println("load data:......");
		mQuest.requests.clear();
		// At most 40 items per chunk; for example, 95 queued objects give chunks of 40, 40 and 15.
		while(!mAObjs.isEmpty() && mQuest.requests.size()<40){
			IBmobRequestBaseData t=mAObjs.remove(0);
			BmobDataItem item=new BmobDataItem(t,mMethod);
			mQuest.requests.add(item);
		}
	}
	@Override
	public boolean hasData(){
		return !mQuest.requests.isEmpty();		
	}
	@Override
	public void close() {
		mQuest.requests.clear();
		mQuest.requests=null;
		mQuest=null;
	}
	
	public void addData(List<IBmobRequestBaseData> data){
		mAObjs.clear();
		System.out.println("msg data:" + data.size());
		mAObjs.addAll(data);
	}
	@Override
	public Object getRequestData(){
		List<Object> requestData = new ArrayList<Object>();
		requestData.addAll(mQuest.requests);
		return requestData;
	}

}
