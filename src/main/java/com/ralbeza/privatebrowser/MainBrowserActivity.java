/*
 * Hosts the tabbed browser screen. It picks a start address from the launching intent or the
 * stored preference, shows a login dialog first when the app lock is on and no login is recorded,
 * and otherwise builds the action-bar tabs. Each tab is a MainFragment kept in the
 * application-wide list in GlobalClass. The current tab position stored there drives the address
 * field, the bookmark button, progress updates and back navigation. TabListener swaps fragments
 * into the container as tabs change, EditCallback gives the address field its own cut, copy and
 * paste menu, and a timer posts an interstitial load to the main thread.
 */
package com.ralbeza.privatebrowser;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbeza.privatebrowser.promo.AdMobUtil;
import com.ralbeza.privatebrowser.subactivity.BookmarkDialog;
import com.ralbeza.privatebrowser.subactivity.BookmarksActivity;
import com.ralbeza.privatebrowser.subactivity.LoginDialog;
import com.ralbeza.privatebrowser.subactivity.PasswordSetupDialog;
import com.ralbeza.privatebrowser.util.AppManager;
import com.ralbeza.privatebrowser.util.DBHelper;
import com.ralbeza.privatebrowser.util.Prefrences;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class MainBrowserActivity extends Activity implements BrowserScreen {

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * the timer's thread run on the UI thread.
     */
    final Handler handler = new Handler();
    public EditText etSearch;
    public ImageButton btn_bookmark;

    /**
     * Taken when the activity object is constructed, before onCreate; it is used only to show the
     * login, password and bookmark dialogs.
     */
    FragmentManager fm = getFragmentManager();
    private ProgressBar progressbar;
    private AppManager appManager;
    Prefrences prefrences;
    Menu menu;
    /**
     * Start address; onCreate always overwrites it from the intent extras or the stored address
     * preference.
     */
    String url = "http://www.google.com";
    /**
     * Null until initializeApp runs; onBackPressed and onAddTab check it to tell whether the
     * browser UI has been built.
     */
    GlobalClass globalVariable;
    Intent open_url_intent;
    Timer timer;
    TimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefrences = new Prefrences(MainBrowserActivity.this);
        appManager = AppManager.getInstance();
        appManager.addActivity(MainBrowserActivity.this);

        open_url_intent = getIntent();
        System.out.println("recd url = " + open_url_intent.getStringExtra("URL"));
        // A "URL" extra (another app) or a "web_link" extra (the bookmark list) in the launching
        // intent takes priority over the stored address preference.
        if (open_url_intent.getStringExtra("URL") != null) {
            url = open_url_intent.getStringExtra("URL");
            System.out.println("URL received = " + url);
        } else if (open_url_intent.getStringExtra("web_link") != null) {
            url = open_url_intent.getStringExtra("web_link");
        } else {
            url = prefrences.getAddress(MainBrowserActivity.this);
            System.out.println("Pref URL = " + url);
        }

        // A recorded login (flag 1) skips the lock, so the password is asked once until the exit
        // item resets the flag to 0. With the lock off the browser opens directly. While the login
        // dialog is pending, neither the layout nor the tabs are set up.
        if (prefrences.getisLogin(MainBrowserActivity.this) == 1) {
            initializeApp();
        } else if (prefrences.getLock(MainBrowserActivity.this) == 1) {
            loginAlert();
        } else {
            initializeApp();
        }
        // The ad timer starts on every create, even while the login dialog is still showing.
        startTimer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_main_browser, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent intent = new Intent(MainBrowserActivity.this, SettingsActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_bookmark) {
            Intent bm_intent = new Intent(MainBrowserActivity.this, BookmarksActivity.class);
            startActivity(bm_intent);
            return true;
        } else if (id == R.id.action_app_lock) {
            set_appLock();
            return true;
        } else if (id == R.id.action_more_app) {
            moreapps();
            return true;
        } else if (id == R.id.action_share_app) {
            shareApp();
            return true;
        } else if (id == R.id.add_tab) {
            onAddTab();
            return true;
        } else if (id == R.id.remove_tab) {
            onRemoveTab();
            return true;
        } else if (id == R.id.action_exit) {
            // Clears every tab's web data, the shared tab list, the tab position and the login flag,
            // so the next launch starts with one fresh tab and asks for the password again if the
            // lock is on. globalVariable is taken here too, as it is still null while the login is
            // pending.
            globalVariable = (GlobalClass) getApplicationContext();
            for (MainFragment tab : globalVariable.getFragmentList()) {
                tab.clearData();
            }
            // clearData reaches each fragment's activity to delete files, so it runs before
            // finishAllActivity closes the activities.
            appManager.finishAllActivity();
            globalVariable.getFragmentList().clear();
            globalVariable.setCurrentTabPos(0);
            prefrences.setisLogin(0);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the browser UI in a fixed order: tab navigation mode, layout, views, then tabs. Tabs
     * come last, after etSearch holds the address, because a newly attached MainFragment loads
     * whatever the address field contains and onTabSelected writes to etSearch.
     */
    public void initializeApp() {
        ActionBar bar = getActionBar();
        bar.setDisplayShowTitleEnabled(false);
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        setContentView(R.layout.activity_main_browser);
        // Tries to show the tabs inside the action bar itself; see forceTabs.
        forceTabs();
        globalVariable = (GlobalClass) getApplicationContext();

        etSearch = (EditText) findViewById(R.id.txt_search);
        // Replaces the standard selection menu with EditCallback's paste, cut and copy items.
        etSearch.setCustomSelectionActionModeCallback(new EditCallback());
        etSearch.setText(url);
        Log.d("initialize app", " opening url = " + url);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // Only the soft keyboard's Go action, which arrives with no key event, loads the
                // page. A hardware Enter press comes with an event and is consumed without
                // loading, since the listener returns true in every case.
                if (event == null && actionId == EditorInfo.IME_ACTION_GO) {

                    // The typed text goes to the fragment at the stored current tab position.
                    globalVariable.getFragmentList().get(globalVariable.getCurrentTabPos()).goWebView(v.getText().toString());

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                }
                return true;

            }
        });

        btn_bookmark = (ImageButton) findViewById(R.id.btn_bookmark);
        btn_bookmark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bookmark dialog opens only once the current tab's web view exists, prefilled
                // with that page's address and title.
                if (etSearch != null && globalVariable.getFragmentList()
                        .get(globalVariable.getCurrentTabPos()).webview != null) {

                    saveBookmarkDialog(globalVariable.getFragmentList()
                            .get(globalVariable.getCurrentTabPos()).webview.getUrl(),
                            globalVariable.getFragmentList()
                                    .get(globalVariable.getCurrentTabPos()).webview.getTitle());
                }
            }
        });

        progressbar = (ProgressBar) findViewById(R.id.loading_progressBar);

        // An empty shared list means a fresh start, so one new tab is made. Otherwise each
        // fragment already in the list gets a tab, in list order, so tab index and list index stay
        // equal.
        if (globalVariable.getFragmentList().size() == 0) {
            onAddTab();
        } else {
            // Read before the tabs are rebuilt, because adding the first tab selects it and
            // onTabSelected overwrites the stored position with 0.
            int tabPos = globalVariable.getCurrentTabPos();
            for (int i = 0; i < globalVariable.getFragmentList().size(); i++) {
                onAddExistTab(i);
            }
            Intent list_intent = getIntent();
            Log.d("intentmain", "url " + url);
            // Selecting the saved tab swaps its fragment into the container and puts its address
            // back in the field.
            getActionBar().selectTab(getActionBar().getTabAt(tabPos));
            Log.d("current pos", tabPos + "");
            // A link the intent carries, from the bookmark list or another app, loads in the
            // current tab; without one the tabs keep their pages.
            if (list_intent.getStringExtra("web_link") != null || list_intent.getStringExtra("URL") != null) {
                etSearch.setText(url);
                globalVariable.getFragmentList().get(tabPos).goWebView(url);
            }
        }
    }

    /**
     * Calls the action bar's non-public setHasEmbeddedTabs(true) through reflection. If the method
     * is absent or cannot be invoked, the exception is swallowed and the tabs stay where the
     * platform puts them.
     */
    public void forceTabs() {
        try {
            final ActionBar actionBar = getActionBar();
            Method setHasEmbeddedTabsMethod = actionBar.getClass()
                    .getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
            setHasEmbeddedTabsMethod.setAccessible(true);
            setHasEmbeddedTabsMethod.invoke(actionBar, true);
        } catch (Exception e) {
        }
    }

    public void loginAlert() {
        LoginDialog login_Dialog = new LoginDialog();
        login_Dialog.show(fm, "");
    }

    protected void set_appLock() {
        PasswordSetupDialog pass_dialog = new PasswordSetupDialog();
        pass_dialog.show(fm, "");
    }

    public void shareApp() {
        // The share text joins three body string resources, the app name and a store page address
        // built from this package name.
        final String APP_LINK = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String shareBody = getString(R.string.Share_App_Body_top) + " " +
                getString(R.string.app_name) + " " + getString(R.string.Share_App_Body_middle) + " " +
                APP_LINK + " " + getString(R.string.Share_App_Body_bottom);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share App"));
    }

    public void moreapps() {
        // If no app handles the market: URI, startActivity throws and the exception is ignored, so
        // the item simply does nothing.
        try {
            Uri marketUri = Uri.parse(String.format("market://details?id=%s", "com.ralbeza"));
            Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
            startActivity(marketIntent);
        } catch (Exception ms) {
        }
    }

    /**
     * Does nothing until initializeApp has found the progress bar.
     */
    public void setProgressTitleVisible(boolean visible) {
        if (progressbar != null) {
            if (visible)
                progressbar.setVisibility(View.VISIBLE);
            else
                progressbar.setVisibility(View.GONE);
        }
    }

    /**
     * Receives load progress. At 100 the bar hides, and the address field and the selected tab's
     * label take the current tab's final URL and its host part.
     */
    public void setLoadingProgress(int progress) {

        progressbar.setProgress(progress);

        if (progress == 100) {
            setProgressTitleVisible(false);

            if (etSearch != null
                    && globalVariable.getFragmentList()
                            .get(globalVariable.getCurrentTabPos()).webview != null) {
                etSearch.setText(globalVariable.getFragmentList()
                        .get(globalVariable.getCurrentTabPos()).webview.getUrl());
                String tab_txt = "";
                // If the URL cannot be parsed, the label is set to an empty string rather than
                // keeping its old text.
                try {
                    URL url = new URL(globalVariable.getFragmentList()
                            .get(globalVariable.getCurrentTabPos()).webview.getUrl());
                    tab_txt = url.getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                getActionBar().getSelectedTab().setText(tab_txt);
            }
        }
    }

    /**
     * Does nothing; the address field follows the page only when loading reaches 100 in
     * setLoadingProgress.
     */
    public void setLoadingUrl(String tempurl) {
    }

    @Override
    public void onBackPressed() {
        // Before the UI is built (login still pending), back just finishes the activity. Otherwise
        // the current tab's web view goes back one page, and the default back handling runs only
        // when it has no history.
        if (globalVariable != null) {
            Fragment curtFrag = globalVariable.getFragmentList().get
                    (globalVariable.getCurrentTabPos());
            if (curtFrag instanceof MainFragment) {
                boolean goback = ((MainFragment) curtFrag).WebViewGoBack();
                if (!goback)
                    super.onBackPressed();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The exit item is visible only when the exit preference is nonzero. The menu is null
        // until onCreateOptionsMenu has run, and the check is skipped until then.
        if (menu != null) {
            MenuItem mnu = menu.findItem(R.id.action_exit);
            if (prefrences.getExit(MainBrowserActivity.this) == 0)
                mnu.setVisible(false);
            else
                mnu.setVisible(true);
        }

        System.out.println("main called on resume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping cancels the ad timer. Only onCreate starts it, so it stays off if the activity
        // comes back from the background without being recreated.
        stoptimertask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hands the page title and URL to BookmarkDialog as its "name" and "url" arguments.
     */
    public void saveBookmarkDialog(String recd_url, String recd_title) {
        BookmarkDialog bm_dialog = new BookmarkDialog();
        Bundle args = new Bundle();
        args.putString("name", recd_title);
        args.putString("url", recd_url);
        bm_dialog.setArguments(args);
        bm_dialog.show(fm, "");
    }

    /**
     * Appends a tab and its fragment to the end of both the action bar and the shared list,
     * keeping their indexes aligned. The fragment's text uses the count before adding, so the
     * first tab is "Tab 0" and a third is "Tab 2". The visible label stays "Loading Page..." until
     * loading reaches 100. Before initializeApp, globalVariable is null and nothing is added.
     */
    public void onAddTab() {
        ActionBar bar = getActionBar();
        final int TAB_COUNT = bar.getTabCount();
        String text = "Tab " + TAB_COUNT;

        if (globalVariable != null) {
            MainFragment fragment = new MainFragment();
            fragment.setText(text);
            globalVariable.getFragmentList().add(fragment);
            // Adding the first tab selects it, which runs onTabSelected and attaches the fragment.
            bar.addTab(bar.newTab().setText("Loading Page...")
                    .setTabListener(new TabListener(fragment)));
        }

    }

    /**
     * Rebuilds a tab for an existing fragment. Its label is the page's host, or empty when the web
     * view was never created or its URL does not parse.
     */
    public void onAddExistTab(int pos) {
        ActionBar bar = getActionBar();
        MainFragment fragment = globalVariable.getFragmentList().get(pos);
        String title = "";

        if (globalVariable.getFragmentList().get(pos).webview != null) {
            try {
                URL url = new URL(globalVariable.getFragmentList().get(pos)
                        .webview.getUrl());
                title = url.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        bar.addTab(bar.newTab().setText(title)
                .setTabListener(new TabListener(fragment)));
    }

    /**
     * Removes the last tab and the last fragment, not the selected one. Removing the only
     * remaining tab also finishes every activity through AppManager.
     */
    public void onRemoveTab() {
        ActionBar bar = getActionBar();
        if (bar.getTabCount() > 0) {
            bar.removeTabAt(bar.getTabCount() - 1);
            if (globalVariable.getFragmentList().size() == 1) {
                Log.d("main activity global", globalVariable.getFragmentList().size() + "");
                globalVariable.getFragmentList().remove(globalVariable.getFragmentList().size() - 1);
                appManager.finishAllActivity();
            } else
                globalVariable.getFragmentList().remove(globalVariable.getFragmentList().size() - 1);

        }
    }

    /**
     * Clears only the action bar tabs; the shared fragment list is left as it is.
     */
    public void onRemoveAllTabs() {
        ActionBar bar = getActionBar();
        bar.removeAllTabs();
    }

    /**
     * Each listener holds one fragment. Selection looks the fragment up in the shared list by tab
     * position, while unselection removes the held fragment.
     */
    private class TabListener implements ActionBar.TabListener {
        private MainFragment mFragment;

        /**
         * Constructor used each time a new tab is created.
         *
         * @param fragment The fragment associated with this tab
         */
        public TabListener(MainFragment fragment) {
            mFragment = fragment;

        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // When the tab is selected, add its fragment to the activity.
            globalVariable.setCurrentTabPos(tab.getPosition());
            Log.d("current position", "current position");
            // The fragment's text serves as its fragment tag. Once added, MainFragment returns its
            // saved view, so the page is not reloaded on each switch.
            ft.add(R.id.container, globalVariable.getFragmentList().get(globalVariable
                            .getCurrentTabPos()),
                    globalVariable.getFragmentList().get(globalVariable
                            .getCurrentTabPos()).getText());
            // A fragment whose view has not been made yet has no web view. Its address and label
            // then change only when loading reaches 100.
            if (globalVariable.getFragmentList().get
                    (globalVariable.getCurrentTabPos()).webview != null) {
                etSearch.setText(globalVariable.getFragmentList()
                        .get(globalVariable.getCurrentTabPos()).webview.getUrl());
                String tab_txt = "";
                try {
                    URL url = new URL(globalVariable.getFragmentList()
                            .get(globalVariable.getCurrentTabPos()).webview.getUrl());
                    tab_txt = url.getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                getActionBar().getSelectedTab().setText(tab_txt);
            }
        }

        /**
         * The removed fragment object keeps its fields, so MainFragment hands back the same view
         * and web view when it is added again.
         */
        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Remove the fragment.
            ft.remove(mFragment);
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            // User selected the already selected tab; nothing to do.
        }
    }

    /**
     * Selection menu for the address field. It acts on the text between the selection start and
     * end through the clipboard service.
     */
    class EditCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_edittext, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Returns false because the menu built in onCreateActionMode is never changed
            // afterwards.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // With no selection both values equal the cursor position, so paste inserts there and
            // cut or copy takes an empty range.
            int min = etSearch.getSelectionStart();
            int max = etSearch.getSelectionEnd();
            SpannableStringBuilder builder = new SpannableStringBuilder(etSearch.getText());
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            switch (item.getItemId()) {
                case R.id.action_paste:
                    if (clipboard.hasPrimaryClip()) {
                        // Only the first clip item is used, coerced to text so that a URI or
                        // intent clip still pastes as text.
                        builder.replace(min, max, clipboard.getPrimaryClip().getItemAt(0).coerceToText(MainBrowserActivity.this));
                        etSearch.setText(builder);
                    }
                    break;
                case R.id.action_cut:
                case R.id.action_copy:
                    // Cut shares the copy path and then deletes the same range.
                    clipboard.setPrimaryClip(ClipData.newPlainText("url", builder.subSequence(min, max)));
                    if (item.getItemId() == R.id.action_cut) {
                        builder.delete(min, max);
                        etSearch.setText(builder);
                    }
                    break;
                default:
                    // Any other item is left to default handling by returning false.
                    return false;
            }

            return true;
        }

    }

    /**
     * Inserts one bookmark off the main thread. The helper is opened in the constructor on the
     * calling thread, and the insert and the close run in the background, so an instance serves a
     * single execution.
     */
    public class BookMarkInsert extends AsyncTask<Void, Void, Void> {
        Context context;
        private String title;
        private String link;
        private DBHelper mydb;

        public BookMarkInsert(String ttle,
                              String lnk, Context cnxt) {
            super();
            title = ttle;
            link = lnk;
            context = cnxt;
            mydb = new DBHelper(context);
        }

        @Override
        protected Void doInBackground(Void... params) {
            mydb.insertBookmarks(title, link);
            mydb.close();
            return null;
        }

    }

    /**
     * Runs the ad task 20 s after start, then every 5 minutes (1000*60*5 = 300000 ms). A new Timer
     * is made each time because a cancelled Timer cannot schedule again.
     */
    public void startTimer() {
        timer = new Timer();
        //initializing the TimerTask
        initializeTimerTask();
        //scheduling the timer
        timer.schedule(timerTask, 1000 * 20, 1000 * 60 * 5);
    }

    /**
     * Cancels and drops the timer; calling it again does nothing.
     */
    public void stoptimertask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The task runs on the Timer's own thread and only posts the ad load to handler, so
     * AdMobUtil.loadInterestial is called on the main thread.
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AdMobUtil.loadInterestial(getApplicationContext(), MainBrowserActivity.this.getResources().getString(R.string.interstitial_ad_unit_id));
                    }
                });
            }
        };
    }
}
