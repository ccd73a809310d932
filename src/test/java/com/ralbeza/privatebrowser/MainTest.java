/*
 * Covers the Main screen, which takes its page from the web_link extra (the same extra
 * BookmarksActivity sends) and keeps an options panel hidden until the preferences button is
 * pressed. Choosing Settings there starts SettingsActivity and hides the panel again. With the
 * lock on, no web view is created and the password prompt appears first.
 */
package com.ralbeza.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ralbeza.privatebrowser.util.Prefrences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void opensTheLinkAndTheOptionsPanel() {
        Intent intent = new Intent(app, Main.class).putExtra("web_link", "https://example.org/news");
        Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
        PrivateBrowserView page = main.findViewById(R.id.webview);
        // The link from the extra is the first URL loaded into the page.
        assertEquals("https://example.org/news", shadowOf(page).getLastLoadedUrl());

        View options = main.findViewById(R.id.optionsLayout);
        assertEquals(View.GONE, options.getVisibility());
        main.findViewById(R.id.imageButton_pref).performClick();
        assertEquals(View.VISIBLE, options.getVisibility());
        main.findViewById(R.id.setting_tv).performClick();
        // The started intent is captured by the shadow, so only the target class name is compared.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, options.getVisibility());
    }

    @Test
    public void lockedStartAsksForThePasswordBeforeTheBrowser() {
        // Only the lock flag is set; no stored password is needed for the prompt to appear.
        new Prefrences(app).setLock(1);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertNull(main.findViewById(R.id.webview));
        assertEquals("Enter Your Password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
