/*
 * Stand-in for the ads SDK's full-screen ad, which no registry serves. It serves no ad: loadAd
 * never loads one, so the listener's onAdLoaded is never called and show has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	/**
	 * Drops the ID, unlike the SDK, which requires it before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest request) {
	}

	public void show() {
	}

}
