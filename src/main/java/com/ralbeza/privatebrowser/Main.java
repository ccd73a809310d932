/*
 * Runs a full-screen private browser screen with a URL bar, a progress bar and a toggled options
 * panel. Launch may pass through a password dialog: preferences hold a lock flag, a password and a
 * login flag, which is set after a correct entry and reset in onDestroy. Views exist only after
 * startApp has called setContentView and SetupControls, so several methods guard against null
 * fields. A Timer posts interstitial ad loads to the main thread. On destroy the screen wipes web
 * data and every internal file.
 */
package com.ralbeza.privatebrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbeza.privatebrowser.promo.AdMobUtil;
import com.ralbeza.privatebrowser.subactivity.BookmarksActivity;
import com.ralbeza.privatebrowser.util.AppManager;
import com.ralbeza.privatebrowser.util.DBHelper;
import com.ralbeza.privatebrowser.util.Prefrences;

import java.util.Timer;
import java.util.TimerTask;

public class Main extends Activity implements BrowserScreen {

	private PrivateBrowserView webview;
	private EditText gotoUrl;
	private ProgressBar progressbar;
	private LinearLayout optionsLayout, myUrlBar;
	private ImageButton cancelButton, favoriteButton, prefButton;

	/**
	 * Source of the lock, login, exit-button, home-address and password settings used throughout
	 * this screen.
	 */
	Prefrences prefrences;
	private AppManager appManager;

	/**
	 * Created while the activity is being constructed, so it posts to the main thread; the timer
	 * task relies on this to leave its background thread.
	 */
	final Handler handler = new Handler();
	Timer timer;
	TimerTask timerTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		requestWindowFeature(Window.FEATURE_LEFT_ICON);

		prefrences = new Prefrences(this);
			

		// A login flag of 1 means the password was already accepted and onDestroy has not yet
		// reset it, so the dialog is skipped.
		if (prefrences.getisLogin(this) == 1)
			startApp(savedInstanceState);

		else {
			if (prefrences.getLock(this) == 1)
				loginAlert(savedInstanceState);
			else
				startApp(savedInstanceState);

			// The ad timer starts only in this branch, whether or not the lock dialog is shown.
			startTimer();
		}
		System.out.println("main called on create");
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// webview is not set up yet while the password dialog is shown
		if (webview != null)
			webview.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (webview != null)
			webview.restoreState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("main called on pause");

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// cancelButton is still null while the password dialog is up. Re-reading the exit setting
		// on each resume applies a change made in settings.
		if (cancelButton != null) {
			if (prefrences.getExit(this) == 0)
				cancelButton.setVisibility(View.INVISIBLE);
			else
				cancelButton.setVisibility(View.VISIBLE);
		}
		System.out.println("main called on resume");
		

	}

	public void startTimer() {
		timer = new Timer();
		initializeTimerTask();
		// First run after 20 s, then every 1000 * 60 * 5 = 300000 ms (5 minutes) on the Timer's
		// own thread.
		timer.schedule(timerTask, 20000, 1000 * 60 * 5);
	}

	public void stoptimertask() {
		// stop the timer, if it's not already null
		if (timer != null) {
			// A cancelled Timer cannot be scheduled again, so the field is cleared and startTimer
			// builds a new one.
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Builds the browsing UI, registers this activity with AppManager, then picks the start
	 * address.
	 */
	private void startApp(Bundle savedInstanceState) {

		// to hide status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		appManager = AppManager.getInstance();
		appManager.addActivity(this);

		
		

		String mainurl;
		Intent list_intent = getIntent();
		// Only a "web_link" extra replaces the saved home address.
		if (list_intent.getStringExtra("web_link") != null) {
			// The layout was already set just above; the else branch sets the flags and layout a
			// second time before binding controls.
			SetupControls();
			mainurl = list_intent.getStringExtra("web_link");
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.main);

			SetupControls();
			mainurl = prefrences.getAddress(this);

			
		}

		// On a recreated activity, onRestoreInstanceState restores the page instead, so only a
		// fresh start loads mainurl.
		if (savedInstanceState == null) {
			webview.go(mainurl);
			gotoUrl.setText(mainurl);
			ToggleGotoVisibility();
		}
	}

	/**
	 * Must run after setContentView, because it rebinds every view field to the current layout;
	 * onConfigurationChanged depends on this.
	 */
	private void SetupControls() {

		webview = (PrivateBrowserView) findViewById(R.id.webview);
		myUrlBar = (LinearLayout) findViewById(R.id.UrlEntry);
		gotoUrl = (EditText) findViewById(R.id.goUrl);

		// Retrieve Last Entered Url from Preference
		gotoUrl.setText(prefrences.getAddress(this),
				EditText.BufferType.EDITABLE);

		gotoUrl.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A null event means an IME action rather than a hardware key. Returning true
				// consumes every action.
				if (event == null)
					if (actionId == EditorInfo.IME_ACTION_GO)
						webview.go(v.getText().toString());

				return true;
			}
		});

		progressbar = (ProgressBar) findViewById(R.id.loading_progressBar);

		cancelButton = (ImageButton) findViewById(R.id.imageButton_cancel);

		// An exit setting of 0 hides the exit button; any other value shows it.
		if (prefrences.getExit(this) == 0)
			cancelButton.setVisibility(View.INVISIBLE);
		else
			cancelButton.setVisibility(View.VISIBLE);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delegates to AppManager, with which startApp registered this activity.
				appManager.finishAllActivity();

			}
		});

		favoriteButton = (ImageButton) findViewById(R.id.imageButton_favorite);
		favoriteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before any page has loaded the URL may be null or empty, and saveBookmarkAlert
				// then shows nothing.
				saveBookmarkAlert(webview.getUrl());
			}
		});

		

		optionsLayout = (LinearLayout) findViewById(R.id.optionsLayout);
		prefButton = (ImageButton) findViewById(R.id.imageButton_pref);
		prefButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int viewState = optionsLayout.getVisibility();

				if (viewState == View.VISIBLE)
					optionsLayout.setVisibility(View.GONE);
				else
					optionsLayout.setVisibility(View.VISIBLE);

			}
		});
	}

	

	/**
	 * Modal gate: a correct password opens the browser, a wrong one shows a fresh dialog, and
	 * Cancel or Back finishes the activity.
	 */
	public void loginAlert(final Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Enter Your Password");

		// Set up the input
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		builder.setView(input);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String entered_pwd = input.getText().toString();
				String pref_pwd = prefrences.getPassword(Main.this);

				if (entered_pwd != null) {
					// Exact, case-sensitive match. startApp runs before the flag is set to 1, so
					// later onCreate calls in this session skip the dialog.
					if (entered_pwd.contentEquals(pref_pwd)) {
						startApp(savedInstanceState);
						prefrences.setisLogin(1);
					} else {
						Toast.makeText(getApplicationContext(),
								"Wrong Password !!! Please Try Again",
								Toast.LENGTH_SHORT).show();
						// Each failure opens a new dialog, so the user keeps being asked until the
						// password matches or they cancel.
						loginAlert(savedInstanceState);
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Password can't be null", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Main.this.finish();
					}
				});

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes every key, so only Back has an effect and it closes the
				// screen rather than just the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK)
					Main.this.finish();
				return true;
			}
		});
		builder.show();

	}

	public void saveBookmarkAlert(final String recd_url) {
		
		// Null or empty URLs show no dialog at all.
		if (!TextUtils.isEmpty(recd_url)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Save Bookmark");

			// Set up the input
			final EditText input = new EditText(this);
			input.setInputType(InputType.TYPE_CLASS_TEXT);
			builder.setView(input);

			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String m_Text = input.getText().toString();
							// The title may be empty. The insert runs off the main thread and uses
							// the application context rather than this activity.
							new BookMarkInsert(m_Text, recd_url,
									getApplicationContext()).execute();
						}
					});

			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			
			builder.show();
		}
		
		
	}

	/**
	 * Runs the chosen option, then always collapses the options panel.
	 */
	public void onOptionClick(View v) {
		switch (v.getId()) {

		case R.id.bookmarks_tv:
			Intent bm_intent = new Intent(Main.this, BookmarksActivity.class);
			startActivity(bm_intent);
			
			break;

		case R.id.setting_tv:

			startActivity(new Intent(Main.this, SettingsActivity.class));
			
			break;

		case R.id.appLock_tv:
			set_appLock(v);
			
			break;

		case R.id.moreapps_tv:
			moreapps();
			
			break;

		case R.id.shareapp_tv:
			shareApp();
			
			break;
		}

		if (optionsLayout.getVisibility() == View.VISIBLE)
			optionsLayout.setVisibility(View.GONE);
	}

	/**
	 * The popup is focusable (last argument true) so its text fields can take input; the root view
	 * supplies the window to attach to.
	 */
	protected void set_appLock(View rootView) {

		View view = getLayoutInflater().inflate(R.layout.password_popup, null);
		final PopupWindow passwordPopUp = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		passwordPopUp.setAnimationStyle(android.R.style.Animation_Dialog);

		passwordPopUp.showAtLocation(rootView.getRootView(), Gravity.CENTER,
				0, 0);

		final EditText password = (EditText) view
				.findViewById(R.id.edit_password);
		final EditText confirm_password = (EditText) view
				.findViewById(R.id.edit_password_confirm);

		Button Lock_ok = (Button) view.findViewById(R.id.lock_ok);

		Lock_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both fields need non-whitespace text, but the comparison and the saved value
				// below use the untrimmed text, so "ab " and "ab" do not match.
				if (password.getText().toString().trim().length() > 0
						&& confirm_password.getText().toString().trim()
								.length() > 0) {

					if (password.getText()
							.toString()
							.contentEquals(
									confirm_password.getText().toString())) {

						String pwd = password.getText().toString();
						// Only stores the password; whether it is asked for at launch depends on
						// the separate lock flag read in onCreate.
						prefrences.setPassword(pwd);

						Toast.makeText(getApplicationContext(),
								"Password has been saved successfully",
								Toast.LENGTH_SHORT).show();
						passwordPopUp.dismiss();
					} else
						Toast.makeText(getApplicationContext(),
								"Password Doesn't Match", Toast.LENGTH_SHORT)
								.show();

				} else
					Toast.makeText(getApplicationContext(),
							"Password Cannot Be Empty", Toast.LENGTH_SHORT)
							.show();

			}
		});

		Button Lock_cancel = (Button) view.findViewById(R.id.lock_cancel);

		Lock_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passwordPopUp.dismiss();
			}
		});

	}

	
	public void shareApp() {

		// Store link built from this app's package name and placed into the shared text between
		// the string resources.
		String APP_LINK = "https://play.google.com/store/apps/details?id="
				+ getPackageName();

		String shareBody = getString(R.string.Share_App_Body_top) + " "
				+ getString(R.string.app_name) + " "
				+ getString(R.string.Share_App_Body_middle) + " " + APP_LINK
				+ " " + getString(R.string.Share_App_Body_bottom);

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, "Share App"));

	}

	public void moreapps() {

		try {
			// Opens the market listing for the fixed id. If no app handles the market scheme, the
			// exception is swallowed and nothing happens.
			Uri marketUri = Uri.parse(String.format("market://details?id=%s",
					"com.ralbeza"));
			Intent marketIntent = new Intent(Intent.ACTION_VIEW)
					.setData(marketUri);
			startActivity(marketIntent);
		} catch (Exception e) {
		}

	}

	
	
	/**
	 * Both branches leave the URL bar visible; the else branch also hides the soft keyboard from
	 * the URL field.
	 */
	void ToggleGotoVisibility() {
		
		if (myUrlBar.getVisibility() == View.GONE) {
			myUrlBar.setVisibility(View.VISIBLE);
		} else {
			myUrlBar.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(gotoUrl.getWindowToken(), 0);

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Captured before setContentView replaces the views, since the old EditText and web view
		// are discarded.
		String urlText = gotoUrl.getText().toString();
		String currentUrl = webview.getUrl();

		setContentView(R.layout.main);

		SetupControls();

		gotoUrl.setText(urlText);

		// The new web view reloads only the current URL; earlier history from the old view is not
		// carried over.
		webview.go(currentUrl);

	}

	@Override
	protected void onStart() {

		super.onStart();

		System.out.println("main called on start ");

	}

	@Override
	protected void onStop() {

		super.onStop();
		// Ads stop once the screen is no longer visible; onCreate is the only place that starts
		// the timer.
		stoptimertask();

		System.out.println("main called on stop ");

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent keyEvent) {
		boolean handled = true;

		// Back with history steps back one page. Otherwise history is cleared first: Back on the
		// first page clears it and then falls through to default handling.
		if (keycode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.stopLoading();
			webview.goBack();
		} else {
			webview.clearHistory();

			if (keycode == KeyEvent.KEYCODE_MENU)
				ToggleGotoVisibility();
			else if (keycode == KeyEvent.KEYCODE_SEARCH) {
				gotoUrl.setText("https://");
				webview.go("https://www.google.com");
			}

			else
				handled = super.onKeyDown(keycode, keyEvent);

		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		// If the dialog was cancelled, webview is null. The exception is caught here and the file
		// deletion is skipped as well.
		try {
			// clear all cache data
			webview.ClearData();

			// clear all internal storage files
			String[] privateFiles = fileList();

			if (privateFiles != null) {
				// Deletes every file in the app's internal files directory, not just browser data.
				for (int i = 0; i < privateFiles.length; i++)
					deleteFile(privateFiles[i]);
			}
		} catch (Exception e) {
		}

		// Reset so the next launch asks for the password again when the lock is on.
		prefrences.setisLogin(0);
		super.onDestroy();

		System.out.println("main called on destroy");

	}

	public void setProgressTitleVisible(boolean visible) {
		// progressbar is null until SetupControls runs.
		if (progressbar != null) {
			if (visible)
				progressbar.setVisibility(View.VISIBLE);
			else
				progressbar.setVisibility(View.GONE);
		}

	}

	public void setLoadingProgress(int progress) {
		progressbar.setProgress(progress);
		// At 100 the bar hides and the URL field shows the address actually loaded, which may
		// differ from the typed one after redirects.
		if (progress == 100) {
			setProgressTitleVisible(false);
			if (gotoUrl != null && webview != null)
				gotoUrl.setText(webview.getUrl());
		}
	}

	public void setLoadingUrl(String url) {

	}

	// BookMark Insert using AsyncTask

	public class BookMarkInsert extends AsyncTask<Void, Void, Void> {

		private String title, link;
		Context context;
		private DBHelper mydb;

		/**
		 * The DBHelper is created on the calling thread; only the insert and close run in the
		 * background.
		 */
		public BookMarkInsert(String title, String link, Context cnxt) {
			this.title = title;
			this.link = link;
			this.context = cnxt;

			mydb = new DBHelper(context);
		}

		protected Void doInBackground(Void... params) {
			// Each task instance inserts one bookmark and then closes its own helper.
			mydb.insertBookmarks(title, link);
			mydb.close();

			return null;
		}

	}

	public void initializeTimerTask() {

		// run() executes on the Timer thread, so the ad load is posted through handler to run on
		// the main thread.
		timerTask = new TimerTask() {
			public void run() {

				handler.post(new Runnable() {
					public void run() {
						AdMobUtil.loadInterestial(getApplicationContext(),
								getResources().getString(
										R.string.interstitial_ad_unit_id));
					}
				});
			}
		};
	}

}
