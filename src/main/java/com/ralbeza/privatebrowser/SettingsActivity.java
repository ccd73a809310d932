/*
 * Shows the settings screen: four checkboxes mirror stored flags for rendering, JavaScript, app
 * lock and the exit button, and each toggle writes 1 or 0 back through Prefrences. The browser
 * view reads the render and script flags only when it is set up, which is why those toasts ask for
 * a restart. Tapping the home row opens a dialog for the home address, and the lock row is hidden
 * for one particular stored password. A banner ad loads on creation, and a Timer keeps posting
 * interstitial ad loads to the main thread until onStop cancels it.
 */
package com.ralbeza.privatebrowser;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralbeza.privatebrowser.promo.AdMobUtil;
import com.ralbeza.privatebrowser.subactivity.HomeSetDialog;
import com.ralbeza.privatebrowser.util.AppManager;
import com.ralbeza.privatebrowser.util.Prefrences;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class SettingsActivity extends Activity {

	private CheckBox chk_render;
	private CheckBox chk_script;
	private CheckBox chk_lock;
	private CheckBox chk_exit;
	private AppManager appManager;
	private RelativeLayout chk_home;

	Prefrences prefrences;
	Timer timer;
	TimerTask timerTask;
	/**
	 * Obtained during field initialization, before onCreate runs; it is used only to show the home
	 * dialog.
	 */
	FragmentManager fm = getFragmentManager();
	/**
	 * Created while the activity is constructed on the main thread, so the runnables posted to it
	 * run on the UI thread.
	 */
	final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		// load ads
		AdView banner_ad = (AdView) findViewById(R.id.adView);
		AdMobUtil.loadBanner(banner_ad);

		// TimerTask start method and interestial ads are in this method...
		startTimer();

		prefrences = new Prefrences(this);
		appManager = AppManager.getInstance();
		appManager.addActivity(this);

		chk_render = (CheckBox) findViewById(R.id.check_render);
		chk_script = (CheckBox) findViewById(R.id.check_js);
		chk_lock = (CheckBox) findViewById(R.id.check_lock);
		chk_exit = (CheckBox) findViewById(R.id.check_exit);
		chk_home = (RelativeLayout) findViewById(R.id.layout_home);
		// if preference was selected, set the checkbox
		if (prefrences.getRender(this) == 1) {
			// A box is checked only when its stored flag is exactly 1; any other value leaves it
			// unchecked.
			chk_render.setChecked(true);
		}
		if (prefrences.getScript(this) == 1) {
			chk_script.setChecked(true);
		}
		if (prefrences.getLock(this) == 1) {
			chk_lock.setChecked(true);
		}
		if (prefrences.getExit(this) == 1) {
			chk_exit.setChecked(true);
		}

		// listen for checkbox change
		chk_script.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			// The listeners are attached after the initial setChecked calls, so restoring saved
			// state neither writes preferences nor shows toasts.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked == false) {
					prefrences.setScript(0);
					Toast.makeText(
							getApplicationContext(),
							"JavaScript Disabled !! Please Restart App to apply changes.",
							Toast.LENGTH_SHORT).show();
				} else {
					prefrences.setScript(1);
					Toast.makeText(
							getApplicationContext(),
							"JavaScript Enabled !! Please Restart App to apply changes.",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		chk_render.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked == false) {
					prefrences.setRender(0);
					Toast.makeText(
							getApplicationContext(),
							"High Speed Rendering Disabled !! Please Restart App to apply changes.",
							Toast.LENGTH_SHORT).show();
				} else {
					prefrences.setRender(1);
					Toast.makeText(
							getApplicationContext(),
							"High Speed Rendering Enabled !! Please Restart App to apply changes.",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		chk_lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked == false) {
					prefrences.setLock(0);
					Toast.makeText(
							getApplicationContext(),
							"AppLock disabled !! Please Restart App to apply changes.",
							Toast.LENGTH_SHORT).show();
				} else {
					prefrences.setLock(1);
					Toast.makeText(
							getApplicationContext(),
							"AppLock Enabled !! Please Restart App to apply changes.",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		chk_exit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == false) {
					prefrences.setExit(0);
					Toast.makeText(getApplicationContext(),
							"Exit Button Disabled !!", Toast.LENGTH_SHORT)
							.show();
				} else {
					prefrences.setExit(1);
					Toast.makeText(getApplicationContext(),
							"Exit Button Enabled !!!", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		chk_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveHomeAddress();

			}
		});

		RelativeLayout relativeLayout_lock = (RelativeLayout) findViewById(R.id.layout_lock);
		if (prefrences.getPassword(this).contentEquals("ralbeza20012")) {
			// hide the lock layout while this password value is stored
			relativeLayout_lock.setVisibility(View.GONE);
		} else {
			// Any other stored password keeps the lock option visible.
			relativeLayout_lock.setVisibility(View.VISIBLE);
		}

	}// ! OnCreate

	// timers start here

	public void startTimer() {

		timer = new Timer();

		// A TimerTask can be scheduled only once, so a new task is built each time startTimer
		// runs.
		initializeTimerTask();

		// The first interstitial load comes after 10 seconds and then repeats every 100 seconds,
		// counted in milliseconds on the Timer's own thread.
		timer.schedule(timerTask, 10 * 1000, 100 * 1000);
	}

	public void stoptimertask() {
		// Cancel stops future runs; setting the field to null makes repeat calls do nothing and
		// lets startTimer create a fresh Timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void initializeTimerTask() {

		timerTask = new TimerTask() {

			@Override
			public void run() {
				// The Timer thread must not touch the UI, so the ad load is posted through the
				// main-thread handler.
				handler.post(new Runnable() {

					@Override
					public void run() {
						AdMobUtil.loadInterestial(
								getApplicationContext(),
								getResources().getString(
										R.string.interstitial_ad_unit_id));

					}
				});

			}
		};
	}

	public void saveHomeAddress() {
		HomeSetDialog home_dialog = new HomeSetDialog();
		// The dialog is shown with an empty tag through the fragment manager captured at
		// construction.
		home_dialog.show(fm, "");
	}

	@Override
	public void onStop() {

		super.onStop();
		// Within this class only onCreate calls startTimer, so ad loads stop once the screen stops
		// and do not resume when it returns from the background.
		stoptimertask();
	}
}
