/*
 * Lazily creates one shared instance on the first getInstance call. The list holds references to
 * every registered screen until finishAllActivity finishes each one and empties the list.
 */
package com.ralbeza.privatebrowser.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the screens that register with addActivity, so finishAllActivity can close them all.
 */
public class AppManager {

	private static AppManager instance;
	private ArrayList<Activity> activities = new ArrayList<Activity>();

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Duplicates are kept, so a screen added twice is finished twice.
		activities.add(activity);
	}

	public void finishAllActivity() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Clearing after the loop avoids changing the list while iterating it, and lets later
		// registrations start from an empty list.
		activities.clear();
	}

}
