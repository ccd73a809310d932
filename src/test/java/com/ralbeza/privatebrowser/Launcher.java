/*
 * With no link, a launcher intent goes straight to MainBrowserActivity. With a link, a VIEW intent
 * is first given to SetDefaultActivity, and the activity that screen starts supplies the browser's
 * intent. After the main looper is idled, the program prints the tab titles with the selected one
 * marked, the address bar text, and the last URL loaded into the current tab's view.
 */
package com.ralbeza.privatebrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the browser on Robolectric, its host here, as the launcher icon would, or with the link
 * in -Dlink as SetDefaultActivity hands one on, and prints what the screen then shows. Not a test:
 * its name keeps it out of the test run (mvn -q test -Dtest=Launcher).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String link = System.getProperty("link");
        if (link != null) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            SetDefaultActivity receiver = Robolectric.buildActivity(SetDefaultActivity.class, view).setup().get();
            // The intent SetDefaultActivity starts is captured rather than run, so the browser
            // receives exactly what that screen would have sent.
            intent = shadowOf(receiver).getNextStartedActivity();
        }
        MainBrowserActivity browser = Robolectric.buildActivity(MainBrowserActivity.class, intent).setup().get();
        // Idling runs the posted startup work, so the first page load is recorded before it is
        // read.
        ShadowLooper.idleMainLooper();

        ActionBar bar = browser.getActionBar();
        System.out.println("tabs: " + bar.getTabCount());
        for (int i = 0; i < bar.getTabCount(); i++) {
            // Each tab is compared by identity with the selected tab to decide whether to mark it.
            System.out.println("  tab " + i + (bar.getTabAt(i) == bar.getSelectedTab() ? " (selected): " : ": ")
                    + bar.getTabAt(i).getText());
        }
        System.out.println("address bar: " + browser.etSearch.getText());
        // Reuses the test helper that reads the current tab's last loaded URL from its shadow.
        System.out.println("loaded page: " + MainBrowserActivityTest.loaded(browser));
    }
}
