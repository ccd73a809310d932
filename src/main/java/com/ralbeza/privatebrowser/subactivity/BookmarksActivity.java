/*
 * Reads every bookmark through DBHelper into a list that backs both the adapter rows and the click
 * handlers. Row positions therefore map directly onto list indexes. A long press deletes by row id
 * and reloads everything. A tap starts MainBrowserActivity with the link in the web_link extra and
 * then closes this screen.
 */
package com.ralbeza.privatebrowser.subactivity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralbeza.privatebrowser.MainBrowserActivity;
import com.ralbeza.privatebrowser.objects.bookmarkListData;
import com.ralbeza.privatebrowser.util.DBHelper;

import java.util.ArrayList;

/**
 * Lists the stored bookmarks. A tap opens the link in the browser, a long press deletes it.
 */
public class BookmarksActivity extends ListActivity {

	/**
	 * Replaced by every loadBookmarks call. It must stay in the same order as the adapter rows,
	 * because both handlers index it by position.
	 */
	private ArrayList<bookmarkListData> bookmarks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadBookmarks();

		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				DBHelper mydb = new DBHelper(BookmarksActivity.this);
				mydb.deleteBookmarks(bookmarks.get(position).getBmID());
				// Reloading rebuilds both this list and the adapter, so positions stay in step
				// after the deleted row disappears.
				loadBookmarks();
				return true;
			}
		});
	}

	private void loadBookmarks() {
		DBHelper mydb = new DBHelper(this);
		bookmarks = mydb.getAllBookmarks();
		mydb.close();

		ArrayList<String> rows = new ArrayList<String>();
		for (bookmarkListData bookmark : bookmarks) {
			rows.add(bookmark.getTitle() + "\n" + bookmark.getLink());
		}
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, MainBrowserActivity.class);
		intent.putExtra("web_link", bookmarks.get(position).getLink());
		// If a MainBrowserActivity is already in the task, the screens above it are cleared
		// instead of a second browser being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Finishing removes the list, so Back from the browser does not return here.
		finish();
	}

}
