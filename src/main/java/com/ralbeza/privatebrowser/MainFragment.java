/*
 * A single browser tab. On its first onCreateView it inflates the layout and loads the activity's
 * address-field text in the web view. Later calls return that saved view, so the tab keeps its
 * page when it is removed and added again.
 */
package com.ralbeza.privatebrowser;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MainFragment extends Fragment {

    public PrivateBrowserView webview;
    String text;
    MainBrowserActivity activity;
    View v;

    public void setText(String t) {
        text = t;
    }

    public String getText() {
        return text;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = (MainBrowserActivity) getActivity();

        if (v == null) {
            v = inflater.inflate(R.layout.fragment_main, null);
            webview = (PrivateBrowserView) v.findViewById(R.id.webview);
            webview.go(activity.etSearch.getText().toString());
        }
        return v;
    }

    /**
     * True when the web view had history and went back one page; false tells the caller to run the
     * default back action.
     */
    public boolean WebViewGoBack() {
        boolean retval = false;
        if (webview.canGoBack()) {
            webview.goBack();
            retval = true;
        }
        return retval;
    }

    public void goWebView(String recd_url) {
        webview.go(recd_url);
    }

    /**
     * Clears the web view's data and deletes every file in the app's private files directory; any
     * exception ends it quietly.
     */
    public void clearData() {
        try {
            webview.ClearData();
            String[] privateFiles = getActivity().fileList();
            if (privateFiles != null) {
                for (int i = 0; i < privateFiles.length; i++) {
                    getActivity().deleteFile(privateFiles[i]);
                }
            }
        } catch (Exception e) {
        }
    }

}
