/*
 * Only setters with no return values, so the hosting screen receives loading updates and never
 * reports anything back.
 */
package com.ralbeza.privatebrowser;

/**
 * A screen that hosts a PrivateBrowserView and shows its loading progress and address.
 */
public interface BrowserScreen {

	void setProgressTitleVisible(boolean visible);

	void setLoadingProgress(int progress);

	void setLoadingUrl(String url);

}
