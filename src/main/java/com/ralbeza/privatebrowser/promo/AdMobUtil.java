/*
 * Static helpers that each build a fresh ad request. The banner loads into a view the caller
 * already owns. The interstitial is created here and shows itself from its own load callback.
 */
package com.ralbeza.privatebrowser.promo;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads the banner and interstitial ads through the ads SDK.
 */
public class AdMobUtil {

	public static void loadBanner(AdView adView) {
		adView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * The interstitial is shown only once it has loaded.
	 */
	public static void loadInterestial(Context context, String adUnitId) {
		// Declared final so the anonymous listener below can call show on it.
		final InterstitialAd interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(adUnitId);
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				interstitial.show();
			}
		});
		// The listener is attached before loading starts, so the show call is already in place
		// when a load result arrives.
		interstitial.loadAd(new AdRequest.Builder().build());
	}

}
