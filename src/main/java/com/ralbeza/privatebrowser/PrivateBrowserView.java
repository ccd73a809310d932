/*
 * Wraps an Android WebView for private browsing: on construction it reads the app's render and
 * script flags and the user-agent preference, turns off caching and form and password saving, and
 * installs a page client and a progress client that report to the hosting BrowserScreen. The
 * client methods share the loadingFinished and redirect flags to decide when the progress title is
 * hidden. go turns typed text into a loadable address, and ClearData wipes stored browsing data.
 * The view also listens for later user-agent preference changes so they apply without recreating
 * it.
 */
package com.ralbeza.privatebrowser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ralbeza.privatebrowser.util.Prefrences;

/**
 * WebView with some extra convenience methods.
 * 
 */
public class PrivateBrowserView extends WebView  implements SharedPreferences.OnSharedPreferenceChangeListener{
	
	/**
	 * Set false when a page starts or a link is followed, and set true when a page finishes with
	 * no pending redirect; shouldOverrideUrlLoading reads it to detect redirects.
	 */
	public boolean loadingFinished;
	/**
	 * Set true when a link is followed while a load is still in progress; onPageFinished consumes
	 * it by resetting it to false instead of hiding the progress title.
	 */
	public boolean redirect;

	private BrowserScreen activity;
	private Context context;
	
	/**
	 * Source of the render and script flags, which are read only once during setup, so later
	 * changes affect only views set up afterwards.
	 */
	Prefrences prefrences;

	public PrivateBrowserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Each constructor ends with SetupDefaultHelpers, so settings and clients are applied
		// however the view is built or inflated.
		SetupDefaultHelpers();
	}

	public PrivateBrowserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SetupDefaultHelpers();
	}
	
	public PrivateBrowserView(Context context) {
		super(context);
		SetupDefaultHelpers();
	}
	
	@SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas)
    {
        if (this.isInEditMode())
        {
            // In the layout editor no page is rendered; a placeholder label is drawn at the
            // centre, since each shift by one halves the width or height.
            canvas.drawText("Devmode ", this.getWidth() >> 1, this.getHeight() >> 1, new Paint());
        }
        else
            super.onDraw(canvas);
    }
	
	/**
	 * Clear all cache,history,etc data
	 */
	public void ClearData() {
		System.out.println("PrivateBrowserView.ClearData()");

		// Each clear step has its own try, so a failure in one is printed and the remaining steps
		// still run.
		try {
		clearCache(true);
		} catch (Exception e) {
			System.out.println(e.getMessage() +"  Clear cache error");
		}
		
		try {
		clearFormData();
		} catch (Exception e) {
			System.out.println(e.getMessage() +"  Clear form data" + "error");
		}
		
		try {
		clearHistory();
		} catch (Exception e) {
			System.out.println(e.getMessage() +"  Clear History error");
		}
		
		try {
		clearMatches();
		} catch (Exception e) {
			System.out.println(e.getMessage() +"  Clear Matches error");
		}
		
	}

	/**
	 * Set the user-agent string for the current webView
	 */
	public void SetUserAgentString(String userAgent) {
		getSettings().setUserAgentString(userAgent);
		// Only the live settings change here and the user-agent preference is not written, so a
		// later change to that preference replaces this value.
		Toast.makeText(getContext(), "User agent set to : "+userAgent, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Setup default helpers for this webView
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@TargetApi(Build.VERSION_CODES.FROYO)
	protected void SetupDefaultHelpers() {
		context = getContext();
		prefrences = new Prefrences(context);
		// activity is assigned only when the view is hosted by an Activity, and the cast requires
		// that Activity to be a BrowserScreen (MainBrowserActivity or Main).
		if (context instanceof Activity) {
			//Saving reference to the activity for use in subsequent saves
			activity = (BrowserScreen) context;
			
			System.out.println("PrivateBrowserView.SetupDefaultHelpers()==="+activity.getClass().getName());
			
			activity.setProgressTitleVisible(true);
			((Activity) context).setProgressBarVisibility(true);
			((Activity) context).setProgressBarIndeterminate(false);
		}
		WebSettings settings = getSettings();
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		
		// A render flag of exactly 1 selects high priority; any other value falls back to normal.
		if (prefrences.getRender(getContext())==1) {
			settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		}else{
			settings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
		}
		
		// A script flag of exactly 1 enables JavaScript and lets it open windows; any other value
		// disables both.
		if(prefrences.getScript(getContext())==1) {
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
		}
		else{
			settings.setJavaScriptEnabled(false);
			settings.setJavaScriptCanOpenWindowsAutomatically(false);
		}
		// Together, these lines turn off the app cache, bypass cached responses, and stop form
		// data and passwords from being saved.
		settings.setAppCacheEnabled(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setBuiltInZoomControls(false);
		settings.setGeolocationEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		

		// Initialize WebViewClient to set pageStart and pageFinished
		setWebViewClient(new PrivateWebClient());

		// Initialize a WebChromeClient to track the progress of page loading
		setWebChromeClient(new WebChromeClient() {

			// Progress arrives as 0 to 100 and is passed unchanged to the activity's progress
			// display.
			@Override
			public void onProgressChanged(WebView view, int progress) {
				//set the progress on progress bar
				activity.setLoadingProgress(progress);
			}
		});
		
		//set useragent from preference.
		getSettings().setUserAgentString(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_user_agent),""));
		// Registering here lets onSharedPreferenceChanged update the user agent while the view is
		// alive; the line above falls back to an empty string when the preference is unset.
		PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Loads the given address, or searches Google for it if it is not a web address
	 */
	protected void go(String urlString) {
		System.out.println("PrivateBrowserView.go()==" + urlString);

		if (urlString == null) {
			System.out
					.println("PrivateBrowserView.go()  string is null so returning...");
		} else {
			String scheme = Uri.parse(urlString.trim()).getScheme();
			if (!("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
				// Check if the user just typed www or just something to search
				if (urlString.startsWith("www")) {
					// just add http before www and hope its valid
					urlString = "http://" + urlString;
				} else {
					// Search in Google
					System.out.println("P ..");
					// Uri.encode escapes spaces and reserved characters, so the text cats and dogs
					// becomes q=cats%20and%20dogs.
					urlString = "https://www.google.com/search?q="
							+ Uri.encode(urlString);
				}
			}
			loadUrl(urlString);
		}
	}
	
	/**
	 * WebViewClient which notifies the parent activity if pageStart / pageFinished events have occured
	 * 
	 */
	private class PrivateWebClient extends WebViewClient{
		
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Toast.makeText(context , "Error: "+ description, Toast.LENGTH_SHORT).show();
			// Shows the error description and hides the progress title.
			activity.setProgressTitleVisible(false);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			super.onPageStarted(view, url, favicon);
			// Clearing the flag marks a load as in progress, so a link followed before
			// onPageFinished counts as a redirect.
			loadingFinished = false;
			activity.setProgressTitleVisible(true);
			activity.setLoadingUrl(url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			
			super.onPageFinished(view, url);
			// Example: a page starts, so loadingFinished is false, and a redirect sets redirect to
			// true. The first onPageFinished keeps loadingFinished false and clears redirect, so
			// the title stays visible. The final onPageFinished, with redirect false, sets
			// loadingFinished true and hides the title.
			if (!redirect) {
				loadingFinished = true;
			}
			if (loadingFinished && !redirect) {
				activity.setProgressTitleVisible(false);
			} else {
				redirect = false;
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// A link followed before the previous load finished counts as a redirect; in both
			// cases a new load is then treated as started.
			if (!loadingFinished) {
				redirect = true;
			}
			loadingFinished = false;
			// These endings and the mailto, tel and vnd prefixes go to an external app through
			// ACTION_VIEW. The match is case sensitive and includes any query string, so links
			// ending in .PDF or in .pdf?x=1 stay in the view.
			if(url.endsWith(".3gp") || url.endsWith(".mp3") || url.endsWith(".mp4")
					|| url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("vnd") || url.endsWith(".pdf") 
					|| url.endsWith(".zip") || url.endsWith(".doc") || url.endsWith(".xlsx") )
			{	
				Intent i=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				try {
					context.startActivity(i);
					return true;
				} catch (ActivityNotFoundException ex) {
					// When no app can handle the intent, a toast is shown and the link falls
					// through to the default WebView handling below.
					Toast.makeText(view.getContext(), "Error: No program found to open link", Toast.LENGTH_SHORT).show();
				}
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		//key is use agent here
		if (key.equals(context.getString(R.string.pref_user_agent))) {
			// The new value is read again from the default preferences, with an empty string as
			// the fallback.
			getSettings().setUserAgentString(PreferenceManager.getDefaultSharedPreferences(context).getString(key,""));
		}
		
	}

}// ! PrivateBrowserView
