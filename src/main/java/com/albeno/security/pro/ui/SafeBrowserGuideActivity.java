package com.albeno.security.pro.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.apus.security.R;

import taltetra.BrowserLauncher;
import taltetra.SharedPrefHelper;

/**
 * The safe browser's first-time guide, shown by the drawer's browser row until it has been seen:
 * "Get started" marks it seen (isFirstTimeGuidance, the flag the row reads) and opens the browser.
 */
public class SafeBrowserGuideActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_browser_guide);
        findViewById(R.id.safe_browser_guide_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        SharedPrefHelper.putBoolean("shared_name_safe_browser", getApplicationContext(), "isFirstTimeGuidance", false);
        BrowserLauncher.openBrowser(this, "isFromSecurity");
        finish();
    }
}
