package org.solrirel.litebrowser.main;

import android.content.Context;

import taltetra.UrlUtils;

/**
 * A tab as the browser shell sees it: a {@link TabWebController} with the names BrowserMainView
 * reads, plus pausing its page while the home view covers it.
 */
public class BrowserTab extends TabWebController {

    public BrowserTab(Context context) {
        super(context);
    }

    public String getUrl() {
        return getUrl2();
    }

    /** The text for the address bar: empty on the home page. */
    public String getDisplayUrl() {
        return isHomePage() ? "" : getUrl2();
    }

    public boolean hasNetworkError() {
        return hasLoadFailed();
    }

    public void onHomeShown() {
        stopLoading();
        setUrl(UrlUtils.HOME_URL);
        if (getWebView() != null) {
            getWebView().onPause();
        }
    }

    public void onHomeHidden() {
        if (getWebView() != null) {
            getWebView().onResume();
        }
    }
}
