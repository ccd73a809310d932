/*
 * Keeps bookmarks in one SQLite table of id, title and link, created on first open and rebuilt
 * empty whenever the schema version changes. Callers add rows with insertBookmarks, read one row
 * as a cursor with getData, count rows, delete by id, or load every row into bookmarkListData
 * objects with getAllBookmarks. getAllBookmarks refills a single list held by the helper, so each
 * call replaces the contents of the list an earlier call returned. updateBookmarks drops and
 * recreates the table before inserting, so only its new row remains.
 */
package com.ralbeza.privatebrowser.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralbeza.privatebrowser.objects.bookmarkListData;
import com.ralbeza.privatebrowser.objects.usersListData;

import java.util.ArrayList;
import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {

	public static final String BOOKMARK_DATABASE_NAME = "PrivateBrowser.db";
	public static final String BM_TABLE_NAME = "defaultBMList";
	public static final String BM_LOGIN_TABLE_NAME = "loginBMList";
	public static final String BM_ID = "bmID";
	public static final String BM_COLUMN_TITLE = "bmTitle";
	public static final String BM_COLUMN_LINK = "bmLink";

	private HashMap hp;

	private ArrayList<bookmarkListData> bm_list_data = new ArrayList<bookmarkListData>();

	private ArrayList<usersListData> bm_login_list_data = new ArrayList<usersListData>();

	public DBHelper(Context context) {
		// Schema version 1; raising it makes SQLiteOpenHelper call onUpgrade, which discards every
		// stored bookmark.
		super(context, BOOKMARK_DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table defaultBMList "
				+ "(bmID integer primary key, bmTitle text, bmLink text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS defaultBMList");
		onCreate(db);
	}

	public boolean insertBookmarks(String title, String link) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("bmTitle", title);
		contentValues.put("bmLink", link);
		// No bmID is put, so the row gets the next id SQLite assigns; -1 means the insert failed.
		return db.insert("defaultBMList", null, contentValues) != -1;
	}

	/**
	 * Returns an open cursor positioned before its first row, which the caller must close; since
	 * bmID is the primary key it holds zero or one row.
	 */
	public Cursor getData(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res = db.rawQuery("select * from defaultBMList where bmID=" + id
				+ "", null);
		return res;
	}

	public int numberOfRows() {
		SQLiteDatabase db = this.getReadableDatabase();
		int numRows = (int) DatabaseUtils.queryNumEntries(db, "defaultBMList");
		return numRows;
	}

	public boolean updateBookmarks(String title, String link) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Dropping and recreating the table removes all existing bookmarks, so afterwards the
		// table holds only the row inserted below, with a freshly assigned id.
		db.execSQL("DROP TABLE IF EXISTS defaultBMList");
		onCreate(db);
		ContentValues contentValues = new ContentValues();
		contentValues.put("bmTitle", title);
		contentValues.put("bmLink", link);
		return db.insert("defaultBMList", null, contentValues) != -1;
	}

	public void deleteBookmarks(Integer id) {
		SQLiteDatabase db = this.getWritableDatabase();

		String query = "DELETE FROM " + BM_TABLE_NAME + " WHERE " + BM_ID
				+ " = " + id.toString();
		db.execSQL(query);
		// Closing here ends the helper's shared connection; the next getWritableDatabase or
		// getReadableDatabase call opens it again.
		db.close(); // Closing database connection
	}

	public ArrayList getAllBookmarks() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res = db.rawQuery("select * from defaultBMList", null);
		// The same ArrayList object is returned on every call, so clearing it here also empties
		// any list a caller kept from an earlier call.
		bm_list_data.clear();
		// On an empty table moveToFirst fails and isAfterLast is true, so the loop never runs and
		// the list is returned empty.
		res.moveToFirst();
		while (res.isAfterLast() == false) {

			System.out.println("bmID "
					+ res.getString(res.getColumnIndex("bmID")));

			// bmID is read as text and parsed back to an int, so a stored id of 3 arrives as "3"
			// and becomes 3.
			bm_list_data.add(new bookmarkListData(Integer.parseInt(res
					.getString(res.getColumnIndex("bmID"))), 
					res.getString(res
							.getColumnIndex("bmTitle")), 
							res.getString(res
									.getColumnIndex("bmLink"))));

			res.moveToNext();
		}
		res.close();
		return bm_list_data;
	}

}
