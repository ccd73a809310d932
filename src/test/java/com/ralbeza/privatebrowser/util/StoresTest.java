/*
 * Exercises the app's storage helpers under Robolectric. DBHelper's bookmark table is taken
 * through insert, list, lookup by id, delete and replace. The Prefrences and SettingsPrefs
 * wrappers over shared preferences are checked for their defaults and for values that survive a
 * fresh instance. The counts and defaults assume each test starts from empty stores.
 */
package com.ralbeza.privatebrowser.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.ralbeza.privatebrowser.objects.bookmarkListData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bookmarkStoreInsertsListsFindsDeletesAndReplaces() {
        DBHelper mydb = new DBHelper(app);
        mydb.insertBookmarks("News", "https://example.org/news");
        mydb.insertBookmarks("Sport", "https://example.org/sport");
        assertEquals(2, mydb.numberOfRows());
        // The first result is dropped, so the size of 2 below shows that a repeated call does not
        // add to earlier results. Rows come back in insertion order, which puts Sport at index 1.
        mydb.getAllBookmarks();
        ArrayList<bookmarkListData> all = mydb.getAllBookmarks();
        assertEquals(2, all.size());
        assertEquals("Sport", all.get(1).getTitle());

        Cursor row = mydb.getData(all.get(1).getBmID());
        assertTrue(row.moveToFirst());
        assertEquals("https://example.org/sport", row.getString(row.getColumnIndex(DBHelper.BM_COLUMN_LINK)));
        row.close();

        mydb.deleteBookmarks(all.get(0).getBmID());
        assertEquals(1, mydb.numberOfRows());

        // updateBookmarks takes no id, and only one row is left. The check below therefore shows
        // only that this row now holds the new link. It reads through a fresh helper so the change
        // is seen in the database.
        mydb.updateBookmarks("Only", "https://example.org/only");
        ArrayList<bookmarkListData> replaced = new DBHelper(app).getAllBookmarks();
        assertEquals(1, replaced.size());
        assertEquals("https://example.org/only", replaced.get(0).getLink());
    }

    @Test
    public void settingsStoresKeepValuesUnderTheirKeysWithTheirDefaults() {
        Prefrences prefrences = new Prefrences(app);
        assertEquals(1, prefrences.getScript(app));
        assertEquals(1, prefrences.getRender(app));
        assertEquals(1, prefrences.getExit(app));
        assertEquals(0, prefrences.getLock(app));
        assertEquals(0, prefrences.getisLogin(app));
        assertEquals("www.google.com", prefrences.getAddress(app));

        prefrences.setScript(0);
        prefrences.setisLogin(1);
        prefrences.setAddress("www.example.org");
        // Reads the raw preferences file, with a fallback of 1, to prove setScript wrote 0 under
        // the key jscript.
        assertEquals(0, app.getSharedPreferences(PrefContract.MY_PREFS_SETTING, 0).getInt("jscript", 1));
        Prefrences reread = new Prefrences(app);
        assertEquals(0, reread.getScript(app));
        assertEquals(1, reread.getisLogin(app));
        assertEquals("www.example.org", reread.getAddress(app));

        SettingsPrefs settingsPrefs = new SettingsPrefs(app);
        // A key that was never stored reads as false.
        assertFalse(settingsPrefs.getSettings("night"));
        settingsPrefs.putSettings("night", true);
        assertTrue(new SettingsPrefs(app).getSettings("night"));
    }
}
