package org.solrirel.libexportedwebview.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The tab's WebView: scripts, DOM storage and zoom on, nothing of the page kept on disk.
 */
public class LiteBrowserWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public LiteBrowserWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
    }

    /** Takes the view out of its parent and frees it. */
    public void destroyWebView() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        stopLoading();
        clearHistory();
        removeAllViews();
        destroy();
    }
}
