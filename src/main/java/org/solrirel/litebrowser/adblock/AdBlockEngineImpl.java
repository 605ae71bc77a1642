package org.solrirel.litebrowser.adblock;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * Added to each tab's page as "SuperBrowserAdBlock": the rule and mark-ad scripts of
 * {@link AdBlockManager} call {@link #onBlocked} with how many elements they hid.
 */
public class AdBlockEngineImpl implements AdBlockEngine {
    private AdBlockEngineListener listener;

    public AdBlockEngineImpl(Context context) {
    }

    @Override
    public void setListener(AdBlockEngineListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onBlocked(String url, int count) {
        AdBlockEngineListener l = listener;
        if (l != null) {
            l.onBlocked(url, count);
        }
    }

    @Override
    public void release() {
        listener = null;
    }
}
