/*
 * Key names shared by the preference code: MY_PREFS_SETTING names the preferences file, and each
 * other constant names one entry inside it.
 */
package com.ralbeza.privatebrowser.util;

public class PrefContract {
	public static final String MY_PREFS_SETTING = "myprefs";
	public static final String PASSWORD = "passwd";
	public static final String LOGIN = "isLogin";
	
	public static final String SETTING_JAVASCRIPT = "jscript";
	public static final String SETTING_RENDER = "render";
	public static final String SETTING_APPLOCK = "lock";
	public static final String SETTING_EXIT = "exit";
	public static final String SETTING_HOME = "home";

}
