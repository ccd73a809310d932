/*
 * Drives MainBrowserActivity on Robolectric through its real menu items, editor action, tab bar,
 * WebView clients and dialogs. Each test then checks the shared state in GlobalClass, the bookmark
 * database, Prefrences, and the shadows' records of started intents, toasts and loaded URLs. The
 * static helpers launch, currentPage and loaded are reused by Launcher and SettingsActivityTest.
 * Most steps are followed by idling the main looper, because tab changes, fragment dialogs and
 * page loads are posted rather than run at once. Within one test the application and its stored
 * data carry over between launches, which the linking and locking tests rely on.
 */
package com.ralbeza.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.ralbeza.privatebrowser.objects.bookmarkListData;
import com.ralbeza.privatebrowser.util.DBHelper;
import com.ralbeza.privatebrowser.util.Prefrences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainBrowserActivityTest {

    /**
     * The application shared with every activity built in a test, so Prefrences and DBHelper made
     * from it see the same stores as the screens.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup runs the activity through create, start and resume and makes it visible. Idling
     * afterwards lets posted startup work, such as the first page load, finish before any
     * assertion.
     */
    public static MainBrowserActivity launch(Intent intent) {
        MainBrowserActivity activity = Robolectric.buildActivity(MainBrowserActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The visible page is found from GlobalClass's tab list and current position together, so the
     * activity has to keep both in step.
     */
    public static PrivateBrowserView currentPage(MainBrowserActivity activity) {
        GlobalClass global = (GlobalClass) activity.getApplication();
        return global.getFragmentList().get(global.getCurrentTabPos()).webview;
    }

    public static String loaded(MainBrowserActivity activity) {
        // Returns the shadow's record of the last loadUrl call, not anything a real engine
        // rendered.
        return shadowOf(currentPage(activity)).getLastLoadedUrl();
    }

    /**
     * Fires the GO editor action on the address field, as the keyboard's Go key would, then idles
     * so the resulting load is recorded.
     */
    static void go(MainBrowserActivity activity, String typed) {
        activity.etSearch.setText(typed);
        activity.etSearch.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void launchOpensOneTabWithTheHomePage() {
        MainBrowserActivity activity = launch(new Intent());
        assertEquals(1, activity.getActionBar().getTabCount());
        assertEquals("www.google.com", activity.etSearch.getText().toString());
        assertEquals("http://www.google.com", loaded(activity));
    }

    @Test
    public void goLoadsWebAddressesAndSearchesAnythingElse() {
        MainBrowserActivity activity = launch(new Intent());
        go(activity, "https://example.org/a");
        assertEquals("https://example.org/a", loaded(activity));
        go(activity, "www.example.org");
        assertEquals("http://www.example.org", loaded(activity));
        go(activity, "cats & dogs #1");
        assertEquals("https://www.google.com/search?q=cats%20%26%20dogs%20%231", loaded(activity));
    }

    @Test
    public void tabsOpenSwitchAndRemove() {
        MainBrowserActivity activity = launch(new Intent());
        ActionBar bar = activity.getActionBar();
        // The address bar text at the moment add_tab is pressed becomes the new tab's page, as the
        // check on tab 1 shows.
        activity.etSearch.setText("www.example.org");
        shadowOf(activity).clickMenuItem(R.id.add_tab);
        assertEquals(2, bar.getTabCount());

        // Tab selection is posted, so the looper must be idled before the new page is read.
        bar.selectTab(bar.getTabAt(1));
        ShadowLooper.idleMainLooper();
        assertEquals("http://www.example.org", loaded(activity));

        bar.selectTab(bar.getTabAt(0));
        ShadowLooper.idleMainLooper();
        // Switching back puts the first tab's own view into the container. The bar then shows the
        // page URL with its scheme, while the tab title omits it.
        assertSame(currentPage(activity), ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0));
        assertEquals("http://www.google.com", activity.etSearch.getText().toString());
        assertEquals("www.google.com", bar.getSelectedTab().getText());

        // Removing one of two tabs keeps the screen open. Removing the last one empties
        // GlobalClass's list and finishes the activity.
        shadowOf(activity).clickMenuItem(R.id.remove_tab);
        assertEquals(1, bar.getTabCount());
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(R.id.remove_tab);
        assertTrue(((GlobalClass) activity.getApplication()).getFragmentList().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backStepsThroughHistoryThenLeaves() {
        MainBrowserActivity activity = launch(new Intent());
        PrivateBrowserView page = currentPage(activity);
        // Two shadow history entries give goBack somewhere to go. The first Back returns to
        // google; the second finds no history and closes the screen.
        shadowOf(page).pushEntryToHistory("http://www.google.com");
        shadowOf(page).pushEntryToHistory("http://www.example.org");
        activity.onBackPressed();
        assertEquals("http://www.google.com", page.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressShowsWhileLoadingThenAddressAndTabFollowThePage() {
        MainBrowserActivity activity = launch(new Intent());
        go(activity, "www.example.org");
        PrivateBrowserView page = currentPage(activity);
        View progress = activity.findViewById(R.id.loading_progressBar);
        // The engine callbacks are called directly. The progress bar is visible at 50 and hidden
        // at 100, when the address bar takes the full URL and the tab title the URL without its
        // scheme.
        shadowOf(page).getWebViewClient().onPageStarted(page, page.getUrl(), null);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 50);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("http://www.example.org", activity.etSearch.getText().toString());
        assertEquals("www.example.org", activity.getActionBar().getSelectedTab().getText());
    }

    @Test
    public void linksForOtherAppsAreHandedOnOrToasted() {
        MainBrowserActivity activity = launch(new Intent());
        PrivateBrowserView page = currentPage(activity);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // An .mp3 link is overridden and handed on as an ACTION_VIEW intent carrying the same URL.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://example.org/song.mp3"));
        Intent handed = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handed.getAction());
        assertEquals("http://example.org/song.mp3", handed.getDataString());

        // checkActivities makes starting an unresolvable intent fail. A mailto link with no
        // handler is therefore not overridden and produces the error toast instead.
        shadowOf(app).checkActivities(true);
        assertFalse(client.shouldOverrideUrlLoading(page, "mailto:someone@example.org"));
        assertEquals("Error: No program found to open link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void starSavesThePageAsABookmark() {
        // Runs AsyncTask work inline, so BookMarkInsert writes before the database is read back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainBrowserActivity activity = launch(new Intent());
        activity.btn_bookmark.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText title = (EditText) shadowOf(dialog).getView();
        // The dialog field starts with the page title, and the test replaces it with "Search"
        // before pressing OK.
        assertEquals(currentPage(activity).getTitle(), title.getText().toString());
        title.setText("Search");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        ArrayList<bookmarkListData> bookmarks = new DBHelper(app).getAllBookmarks();
        assertEquals(1, bookmarks.size());
        assertEquals("Search", bookmarks.get(0).getTitle());
        assertEquals("http://www.google.com", bookmarks.get(0).getLink());
    }

    @Test
    public void appLockPasswordIsStoredOnlyWhenFilledAndEqual() {
        MainBrowserActivity activity = launch(new Intent());
        shadowOf(activity).clickMenuItem(R.id.action_app_lock);
        ShadowLooper.idleMainLooper();
        // The app-lock popup is added with an empty tag, hence the lookup by "".
        View popup = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("")).getView();
        EditText password = popup.findViewById(R.id.edit_password);
        EditText confirm = popup.findViewById(R.id.edit_password_confirm);
        View ok = popup.findViewById(R.id.lock_ok);
        Prefrences prefrences = new Prefrences(app);
        // Snapshot of the stored password, used to prove that failed attempts leave it untouched.
        String before = prefrences.getPassword(app);

        // Empty fields and then a one-letter mismatch each keep the dialog open with only a toast.
        ok.performClick();
        assertEquals("Password Cannot Be Empty", ShadowToast.getTextOfLatestToast());
        password.setText("open sesame");
        confirm.setText("open sesam");
        ok.performClick();
        assertEquals("Password Doesn't Match", ShadowToast.getTextOfLatestToast());
        assertEquals(before, prefrences.getPassword(app));

        confirm.setText("open sesame");
        ok.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Password has been saved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("open sesame", prefrences.getPassword(app));
        // A successful save dismisses the dialog, so its fragment is no longer found.
        assertNull(activity.getFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void lockedLaunchAsksForThePasswordBeforeTheBrowser() {
        Prefrences prefrences = new Prefrences(app);
        prefrences.setPassword("secret");
        // With a password set and the lock on, launch shows only the prompt; the address bar view
        // does not exist until initializeApp runs.
        prefrences.setLock(1);
        MainBrowserActivity activity = launch(new Intent());
        assertNull(activity.findViewById(R.id.txt_search));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // A tap outside must not cancel, because cancelling closes the screen.
        assertFalse(shadowOf(prompt).isCancelableOnTouchOutside());

        ((EditText) shadowOf(prompt).getView()).setText("guess");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Wrong Password !!! Please Try Again", ShadowToast.getTextOfLatestToast());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A wrong guess replaces the prompt with a new dialog instead of reopening the old one,
        // and the browser is still not built.
        assertNotSame(prompt, again);
        assertNull(activity.findViewById(R.id.txt_search));

        ((EditText) shadowOf(again).getView()).setText("secret");
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The right password sets the login flag and builds the browser, which loads the home
        // page.
        assertEquals(1, prefrences.getisLogin(app));
        assertEquals("http://www.google.com", loaded(activity));

        // Resetting the flag makes the next launch ask again. Back on that prompt cancels it,
        // which finishes the screen.
        prefrences.setisLogin(0);
        MainBrowserActivity second = launch(new Intent());
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(second.isFinishing());

        MainBrowserActivity third = launch(new Intent());
        // Exit finishes this screen and leaves the login flag at 0, so the lock applies again on
        // the next start.
        shadowOf(third).clickMenuItem(R.id.action_exit);
        assertTrue(third.isFinishing());
        assertEquals(0, prefrences.getisLogin(app));
    }

    @Test
    public void exitClearsEveryTabAndClosesEveryScreen() throws Exception {
        // The login flag is set first so that exit can be seen resetting it to 0.
        new Prefrences(app).setisLogin(1);
        MainBrowserActivity activity = launch(new Intent());
        // A second screen is built separately so the test can check that exit finishes it too.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.add_tab);
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
        ShadowLooper.idleMainLooper();
        // An empty file in the app's private storage, which exit is expected to delete along with
        // any others there.
        activity.openFileOutput("page.tmp", Context.MODE_PRIVATE).close();
        GlobalClass global = (GlobalClass) activity.getApplication();
        // Copied because exit empties the original list, and each tab's view still has to be
        // checked afterwards.
        ArrayList<MainFragment> tabs = new ArrayList<MainFragment>(global.getFragmentList());

        shadowOf(activity).clickMenuItem(R.id.action_exit);
        for (MainFragment tab : tabs) {
            assertTrue(shadowOf(tab.webview).wasClearCacheCalled());
            assertTrue(shadowOf(tab.webview).wasClearHistoryCalled());
        }
        assertEquals(0, activity.fileList().length);
        assertTrue(global.getFragmentList().isEmpty());
        assertEquals(0, global.getCurrentTabPos());
        assertEquals(0, new Prefrences(app).getisLogin(app));
        assertTrue(activity.isFinishing());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void linkFromAnotherAppOpensWithOrWithoutTabs() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/news"));
        // SetDefaultActivity receives the outside link, finishes at once and starts the browser
        // with an intent of its own. The browser then opens that link.
        SetDefaultActivity receiver = Robolectric.buildActivity(SetDefaultActivity.class, view).setup().get();
        assertTrue(receiver.isFinishing());
        ActivityController<MainBrowserActivity> fresh = Robolectric.buildActivity(MainBrowserActivity.class,
                shadowOf(receiver).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.org/news", loaded(fresh.get()));
        // Destroying the controller ends that browser before the next one is built.
        fresh.pause().stop().destroy();

        ActivityController<MainBrowserActivity> withTabs = Robolectric.buildActivity(MainBrowserActivity.class,
                new Intent(app, MainBrowserActivity.class).putExtra("URL", "https://example.org/sport")).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(1, withTabs.get().getActionBar().getTabCount());
        assertEquals("https://example.org/sport", loaded(withTabs.get()));
        assertEquals("https://example.org/sport", withTabs.get().etSearch.getText().toString());
        withTabs.pause().stop().destroy();

        // A plain launch afterwards shows the last page again instead of the home address, so tab
        // state outlives the destroyed screens within the application.
        MainBrowserActivity plain = launch(new Intent());
        assertEquals("https://example.org/sport", loaded(plain));
        assertEquals("https://example.org/sport", plain.etSearch.getText().toString());
    }

    @Test
    public void shareAndMoreApps() {
        MainBrowserActivity activity = launch(new Intent());
        shadowOf(activity).clickMenuItem(R.id.action_share_app);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps a text intent in a chooser; the text must carry the app's store page link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.ralbeza.privatebrowser"));

        shadowOf(activity).clickMenuItem(R.id.action_more_app);
        // More apps starts a market URI.
        assertEquals("market://details?id=com.ralbeza", shadowOf(activity).getNextStartedActivity().getDataString());
        // With checkActivities on and nothing to resolve the market URI, the second click starts
        // nothing. Because the test keeps running, the activity must handle that failure itself.
        shadowOf(app).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_more_app);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void addressBarCutCopyAndPaste() {
        MainBrowserActivity activity = launch(new Intent());
        EditText address = activity.etSearch;
        // The address bar's custom selection menu is driven directly with fake items, with null
        // passed for the ActionMode.
        ActionMode.Callback menu = address.getCustomSelectionActionModeCallback();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        address.setText("http://www.example.org");

        address.setSelection(7, 22);
        assertTrue(menu.onActionItemClicked(null, new RoboMenuItem(R.id.action_copy)));
        assertEquals("www.example.org", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("http://www.example.org", address.getText().toString());

        address.setSelection(0, 7);
        menu.onActionItemClicked(null, new RoboMenuItem(R.id.action_cut));
        assertEquals("http://", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("www.example.org", address.getText().toString());

        address.setSelection(0, 4);
        menu.onActionItemClicked(null, new RoboMenuItem(R.id.action_paste));
        assertEquals("http://example.org", address.getText().toString());
    }

    @Test
    public void userAgentFollowsThePreference() {
        // commit writes synchronously, so the agent is stored before the browser is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_user_agent", "FirstAgent/1.0").commit();
        MainBrowserActivity activity = launch(new Intent());
        PrivateBrowserView page = currentPage(activity);
        assertEquals("FirstAgent/1.0", page.getSettings().getUserAgentString());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_user_agent", "SecondAgent/2.0").commit();
        // The page picks up a changed preference without a relaunch.
        assertEquals("SecondAgent/2.0", page.getSettings().getUserAgentString());

        // A direct call overrides the preference and shows a toast naming the new agent.
        page.SetUserAgentString("ThirdAgent/3.0");
        assertEquals("ThirdAgent/3.0", page.getSettings().getUserAgentString());
        assertEquals("User agent set to : ThirdAgent/3.0", ShadowToast.getTextOfLatestToast());
    }
}
