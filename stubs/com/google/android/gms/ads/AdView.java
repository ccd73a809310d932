/*
 * Stand-in for the ads SDK's banner view, which no registry serves. It serves no ad: loadAd
 * leaves the banner empty and hidden.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	/**
	 * Ignores the XML ad size and unit attributes, which the SDK reads.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		setVisibility(GONE);
	}

}
