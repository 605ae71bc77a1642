/*
 * Shows the privacy text in a WebView. onCreate inflates the layout, makes the back icon finish
 * the screen, enables JavaScript, installs a client that keeps navigation inside the view and
 * loads a privacy URL chosen by region from AdBlockManager. Creation and destruction are logged
 * through the EventTracker when one is available.
 */
package org.solrirel.litebrowser.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import taltetra.EventTrackerHolder;
import taltetra.EventTrackerHolder.EventTracker;
import taltetra.RegionChecker;

import org.solrirel.R;
import org.solrirel.litebrowser.adblock.AdBlockManager;
import org.solrirel.litebrowser.widgets.TitleBar;

public class PrivacyTextActivity extends Activity {

    private EventTracker statistics = null;

    private WebView webView;

    private String url;

    private TitleBar titleBar;

    private ImageView backIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_text);
        statistics = EventTrackerHolder.getTracker();
        if(statistics != null) {
            statistics.logValue(PrivacyTextActivity.class.getSimpleName(), PrivacyTextActivity.class.hashCode());
        }
        titleBar = (TitleBar) findViewById(R.id.titelbar_privacy_text);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview_guide_privacy_url);
        webView.getSettings().setJavaScriptEnabled(true);
        setupWebViewClient();
        // RegionChecker picks between the domestic and the global privacy URL, both supplied by
        // AdBlockManager.
        if(RegionChecker.isDomestic()) {
            url = AdBlockManager.getInstance(this).getDomesticPrivacyUrl();
        } else {
            url = AdBlockManager.getInstance(this).getGlobalPrivacyUrl();
        }
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Looked up again instead of reusing the field, so the log uses whatever tracker the
        // holder returns now.
        statistics = EventTrackerHolder.getTracker();
        if(statistics != null) {
            statistics.logValueWithTag(PrivacyTextActivity.class.getSimpleName(), PrivacyTextActivity.class.hashCode(), getPackageName());
        }
    }

    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every clicked link loads in this same WebView. Returning true tells WebView the
                // host handled the navigation, so no other app is opened for it.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
