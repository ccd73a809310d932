/*
 * Stores boolean settings under keys the caller chooses, in a private preferences file separate
 * from the one Prefrences uses.
 */
package com.ralbeza.privatebrowser.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPrefs {
	
	private String MY_PREFS_NAME = "settings_prefs";
	private Context context;

	public SettingsPrefs(Context cnxt) {
		this.context = cnxt;
	}

	public void putSettings(String key, boolean val) {
		SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, val);
		editor.commit();
	}

	public boolean getSettings(String key) {
		SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME,
				Context.MODE_PRIVATE);
		// A key that was never written reads as false.
		return prefs.getBoolean(key, false);
	}

}
