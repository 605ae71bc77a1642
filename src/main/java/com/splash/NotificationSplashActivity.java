package com.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by a tap on the app's own notification: starts the page the notification carries in
 * "notification_intent_key", then closes.
 */
public class NotificationSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent target = getIntent().getParcelableExtra("notification_intent_key");
        if (target != null) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(target);
            } catch (Exception e) {
                // The page is gone; nothing to open.
            }
        }
        finish();
    }
}
