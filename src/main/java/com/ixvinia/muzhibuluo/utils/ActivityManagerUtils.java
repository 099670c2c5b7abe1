/*
 * Holds one process-wide list of activities in the order they were added. The last one added
 * counts as the top, and removeAllActivity finishes them all and empties the list.
 */
package com.ixvinia.muzhibuluo.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the page screens that were opened, so that the app can close them all on exit.
 */
public class ActivityManagerUtils {

	private static ActivityManagerUtils instance;

	private List<Activity> activityList = new ArrayList<Activity>();

	public static synchronized ActivityManagerUtils getInstance() {
		if (instance == null)
			instance = new ActivityManagerUtils();
		return instance;
	}

	public void addActivity(Activity ac) {
		activityList.add(ac);
	}

	public Activity getTopActivity() {
		// Entries leave only through removeAllActivity, so this can return an activity that has
		// already finished.
		return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
	}

	public void removeAllActivity() {
		for (Activity ac : activityList) {
			if (!ac.isFinishing())
				ac.finish();
		}
		activityList.clear();
	}
}
