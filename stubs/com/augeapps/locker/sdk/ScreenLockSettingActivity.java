/*
 * Stand-in for the screen-locker SDK's settings page (outside code, not served here). The SDK's
 * charging lock screen can't run on this machine, so the page only says so.
 */
package com.augeapps.locker.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ScreenLockSettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("The smart charging lock screen is not available in this build.");
        setContentView(text);
    }
}
