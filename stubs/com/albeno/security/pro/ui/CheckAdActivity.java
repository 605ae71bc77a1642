/*
 * Stand-in for the interstitial-ad page (ad service, not rebuilt): it shows no ad and closes.
 */
package com.albeno.security.pro.ui;

import android.app.Activity;
import android.os.Bundle;

public class CheckAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
