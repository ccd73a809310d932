/*
 * Immutable holder: fields are set once in the constructor and then only read through getters.
 */
package com.ralbeza.privatebrowser.objects;

/**
 * One stored bookmark: its row id in defaultBMList, its title and its link.
 */
public class bookmarkListData {

	/**
	 * Key that the bookmark list passes back to DBHelper.deleteBookmarks when this entry is
	 * long-pressed.
	 */
	private int bmID;
	private String title;
	private String link;

	public bookmarkListData(int bmID, String title, String link) {
		this.bmID = bmID;
		this.title = title;
		this.link = link;
	}

	public int getBmID() {
		return bmID;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

}
