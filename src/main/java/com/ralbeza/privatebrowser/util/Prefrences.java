/*
 * Reads and writes login state, a password, a home address and four integer flags in the private
 * preferences file named by PrefContract.MY_PREFS_SETTING. The constructor stores the preferences
 * and one editor in static fields, so all instances share whatever the most recent constructor
 * loaded. Each setter puts one value and commits at once; each getter returns the stored value or
 * its default.
 */
package com.ralbeza.privatebrowser.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefrences {
	
	Context context;
	private static SharedPreferences mypref;
	private static SharedPreferences.Editor editor;
	private static int prefScript, prefRender, prefLock,  prefExit, prefLogin;
	private static String prefHome, prefPass;

	 public Prefrences(Context c)
	    {
	        context = c;
	        mypref = context.getSharedPreferences(PrefContract.MY_PREFS_SETTING, Context.MODE_PRIVATE);
	        editor = mypref.edit();
	    }
	
	 public int getisLogin(Context ctx) {
			prefLogin = mypref.getInt(PrefContract.LOGIN, 0);
			return prefLogin;
		}
	 
	 public int getScript(Context ctx) {
		 // Defaults differ by flag: script, render and exit read as 1 when unset, while login and
		 // lock read as 0.
		 prefScript = mypref.getInt(PrefContract.SETTING_JAVASCRIPT, 1);
			return prefScript;
		}
	 
	 public int getRender(Context ctx) {
		 prefRender = mypref.getInt(PrefContract.SETTING_RENDER, 1);
			return prefRender;
		}
	 
	 
	 public int getLock(Context ctx) {
		 prefLock = mypref.getInt(PrefContract.SETTING_APPLOCK, 0);
			return prefLock;
		}
	 
	 
	 public int getExit(Context ctx) {
		 prefExit = mypref.getInt(PrefContract.SETTING_EXIT, 1);
			return prefExit;
		}
	 
	 
	 public String getAddress(Context ctx) {
		 // With no stored home address, the default is returned without a scheme.
		 prefHome = mypref.getString(PrefContract.SETTING_HOME, "www.google.com");
			return prefHome;
			 
		}
	 
	 public String getPassword(Context ctx) {
		 prefPass = mypref.getString(PrefContract.PASSWORD, "<DEFAULT_PASSWORD>");
			return prefPass;
			 
		}
	 
	
	 public void setScript(int prefscript)
	    {
	    	editor.putInt(PrefContract.SETTING_JAVASCRIPT, prefscript);
	    	// commit writes to disk before returning, so a value set here is readable by the next
	    	// getter call.
	    	editor.commit();
	    }
	 
	 public void setRender(int prefrender)
	    {
	    	editor.putInt(PrefContract.SETTING_RENDER, prefrender);
	    	editor.commit();
	    }
	 
	 public void setLock(int preflock)
	    {
	    	editor.putInt(PrefContract.SETTING_APPLOCK, preflock);
	    	editor.commit();
	    }
	 
	 public void setExit(int prefexit)
	    {
	    	editor.putInt(PrefContract.SETTING_EXIT, prefexit);
	    	editor.commit();
	    }
	 
	 public void setAddress(String prefaddr)
	    {
	    	editor.putString(PrefContract.SETTING_HOME, prefaddr);
	    	editor.commit();
	    }
	 
	 public void setPassword(String prefpass)
	    {
	    	editor.putString(PrefContract.PASSWORD, prefpass);
	    	editor.commit();
	    }
	 
	 public void setisLogin(int prefsilogin)
	    {
	    	editor.putInt(PrefContract.LOGIN, prefsilogin);
	    	editor.commit();
	    }
	
}
