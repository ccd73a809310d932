/*
 * Application subclass that holds app-wide tab state: a list of MainFragment instances and the
 * index of the current tab. Plain getters and setters expose both, with no bounds checking between
 * them.
 */
package com.ralbeza.privatebrowser;

import android.app.Application;

import java.util.ArrayList;

public class GlobalClass extends Application {

	// define tabs related variables
	private ArrayList<MainFragment> fragmentList = new ArrayList<MainFragment>();
	private int currentTabPos = 0;

	public ArrayList<MainFragment> getFragmentList() {
		return fragmentList;
	}

	public void setFragmentList(ArrayList<MainFragment> fragmentList) {
		this.fragmentList = fragmentList;
	}

	public int getCurrentTabPos() {
		return currentTabPos;
	}

	public void setCurrentTabPos(int currentTabPos) {
		this.currentTabPos = currentTabPos;
	}

}
