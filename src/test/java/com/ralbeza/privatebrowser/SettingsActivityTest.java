/*
 * Checks SettingsActivity against the preferences it writes and against a browser launched
 * afterwards in the same test. Each checkbox click flips one integer flag in Prefrences between 1
 * and 0, and some clicks show a toast saying a restart is needed. That is why a new browser is
 * started after the changes. The home dialog helpers open the dialog from the layout_home row and
 * press its OK button, idling the looper because the dialog is a posted fragment.
 */
package com.ralbeza.privatebrowser;

import static com.ralbeza.privatebrowser.MainBrowserActivityTest.currentPage;
import static com.ralbeza.privatebrowser.MainBrowserActivityTest.launch;
import static com.ralbeza.privatebrowser.MainBrowserActivityTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralbeza.privatebrowser.util.Prefrences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same preference store the settings screen writes, through the shared application.
     */
    private final Prefrences prefrences = new Prefrences(app);

    @Test
    public void checkboxesStoreSettingsThatTheBrowserFollows() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox script = settings.findViewById(R.id.check_js);
        CheckBox render = settings.findViewById(R.id.check_render);
        CheckBox lock = settings.findViewById(R.id.check_lock);
        CheckBox exit = settings.findViewById(R.id.check_exit);
        // Defaults: JavaScript, rendering and the exit button are on; the lock is off.
        assertTrue(script.isChecked() && render.isChecked() && exit.isChecked());
        assertFalse(lock.isChecked());

        script.performClick();
        assertEquals(0, prefrences.getScript(app));
        assertEquals("JavaScript Disabled !! Please Restart App to apply changes.", ShadowToast.getTextOfLatestToast());
        render.performClick();
        assertEquals(0, prefrences.getRender(app));
        lock.performClick();
        assertEquals(1, prefrences.getLock(app));
        assertEquals("AppLock Enabled !! Please Restart App to apply changes.", ShadowToast.getTextOfLatestToast());
        // A second click turns the lock back off, so the browser launched later in this test is
        // not stopped by the password prompt.
        lock.performClick();
        assertEquals(0, prefrences.getLock(app));
        exit.performClick();
        assertEquals(0, prefrences.getExit(app));
        assertEquals("Exit Button Disabled !!", ShadowToast.getTextOfLatestToast());

        // A new browser reads the script flag when it is built, so JavaScript is off in its page.
        ActivityController<MainBrowserActivity> browser = Robolectric.buildActivity(MainBrowserActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertFalse(currentPage(browser.get()).getSettings().getJavaScriptEnabled());
        // The exit item is checked after a pause and resume cycle; it is hidden because the exit
        // flag is now 0.
        browser.pause().resume();
        assertFalse(shadowOf(browser.get()).getOptionsMenu().findItem(R.id.action_exit).isVisible());
    }

    /**
     * Clicks the home row, idles so the dialog fragment is shown, and returns that dialog's text
     * field.
     */
    static EditText openHomeDialog(SettingsActivity settings) {
        settings.findViewById(R.id.layout_home).performClick();
        ShadowLooper.idleMainLooper();
        return (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    /**
     * Presses OK on the most recent alert dialog and idles so its click handling completes.
     */
    static void pressOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void homeDialogStoresTheAddressTheNextLaunchOpens() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditText address = openHomeDialog(settings);
        // The field is prefilled with the default stored address.
        assertEquals("www.google.com", address.getText().toString());
        address.setText("");
        // An emptied field is refused with a toast, and the stored address stays at its default.
        pressOk();
        assertEquals("Home Address Cannot Be Empty", ShadowToast.getTextOfLatestToast());
        assertEquals("www.google.com", prefrences.getAddress(app));

        openHomeDialog(settings).setText("www.example.org");
        pressOk();
        assertEquals("www.example.org", prefrences.getAddress(app));
        assertEquals("http://www.example.org", loaded(launch(new Intent())));
    }
}
