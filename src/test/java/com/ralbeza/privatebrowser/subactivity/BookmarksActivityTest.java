/*
 * Checks under Robolectric that the bookmarks list shows rows stored through DBHelper, deletes one
 * on a long press and, on a tap, starts the browser on that row's link. listOf seeds the table and
 * builds the list, and tap returns the intent a click started. The second test passes that intent
 * to the browser test's launch helper.
 */
package com.ralbeza.privatebrowser.subactivity;

import static com.ralbeza.privatebrowser.MainBrowserActivityTest.launch;
import static com.ralbeza.privatebrowser.MainBrowserActivityTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.ralbeza.privatebrowser.MainBrowserActivity;
import com.ralbeza.privatebrowser.util.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BookmarksActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private BookmarksActivity listOf(String... titles) {
        DBHelper mydb = new DBHelper(app);
        for (String title : titles) {
            mydb.insertBookmarks(title, "https://example.org/" + title);
        }
        mydb.close();
        return Robolectric.buildActivity(BookmarksActivity.class).setup().get();
    }

    /**
     * Clicks a row with no view and id 0, and returns the intent that click started, or null if
     * none.
     */
    private static Intent tap(BookmarksActivity list, int position) {
        list.getListView().performItemClick(null, position, 0);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void listShowsOpensAndDeletesBookmarks() {
        assertEquals(0, listOf().getListAdapter().getCount());
        BookmarksActivity list = listOf("news", "sport");
        assertEquals(2, list.getListAdapter().getCount());

        ListView rows = list.getListView();
        // Removing row 0 deletes news from both the adapter and the table, so sport moves up to
        // row 0 for the tap below.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        assertEquals(1, list.getListAdapter().getCount());
        assertEquals(1, new DBHelper(app).numberOfRows());

        Intent open = tap(list, 0);
        assertEquals(MainBrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://example.org/sport", open.getStringExtra("web_link"));
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(list.isFinishing());
    }

    @Test
    public void tappedBookmarkLoadsInTheBrowsersCurrentTab() {
        // A browser runs through its whole lifecycle and the looper is drained first, so the
        // launch follows an ended session. The single tab asserted then shows the bookmark opened
        // in the current tab.
        Robolectric.buildActivity(MainBrowserActivity.class).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        Intent open = tap(listOf("news"), 0);

        MainBrowserActivity browser = launch(open);
        assertEquals(1, browser.getActionBar().getTabCount());
        assertEquals("https://example.org/news", loaded(browser));
        assertEquals("https://example.org/news", browser.etSearch.getText().toString());
    }
}
