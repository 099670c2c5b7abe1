/*
 * Sends app-wide notifications to registered Handlers. broadcast gives each observer its own copy
 * of the message, aimed at that handler, and the MSG_ constants are the event codes. Registering,
 * removing, broadcasting and clearing all lock on the class.
 */
package com.ixvinia.muzhibuluo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageCenter {
	public final static int MSG_FAV_CHANGED=0x100;
	public final static int MSG_USER_INFO_CHANGED=0x101;
	public final static int MSG_ADCONFIG_CHANGED=0x102;
	public final static int MSG_DOWNLOAD_COMPELETED=0x103;
	/**
	 * Scans the running processes for this process's pid and returns its name, or null when no
	 * entry matches.
	 */
	static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
	/**
	 * Each handler is held at most once, because addNewObserver skips duplicates.
	 */
	private static List<Handler> observerHandler=new ArrayList<Handler>();
	public static synchronized void addNewObserver(Handler h) {
		if(!observerHandler.contains(h))
			observerHandler.add(h);
		}
	public static synchronized  void removeObserver(Handler h) {
		observerHandler.remove(h);
	}
	public static synchronized void broadcast(Message msg) {
		for(Handler handler:observerHandler){
		// Each handler gets a fresh copy, since a single Message can only sit in one queue at a
		// time.
		Message im=Message.obtain(msg);
		im.setTarget(handler);
		handler.sendMessage(im);
		}
	}
	public  static synchronized void clear(){
		observerHandler.clear();
	}
	
}
