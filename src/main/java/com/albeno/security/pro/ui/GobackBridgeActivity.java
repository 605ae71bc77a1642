package com.albeno.security.pro.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.albeno.security.pro.ui.splash.AvSplashActivity;

/**
 * ActivityNavigator's way back into the app from outside its task: opens the screen named by the
 * "component" extra (with the other extras), or else the app from its splash, and closes itself.
 */
public class GobackBridgeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent source = getIntent();
        String component = source.getStringExtra("component");
        ComponentName target = component == null ? null : ComponentName.unflattenFromString(component);
        Intent intent = new Intent();
        if (source.getExtras() != null) {
            intent.putExtras(source.getExtras());
            intent.removeExtra("component");
        }
        if (target != null) {
            intent.setComponent(target);
        } else {
            intent.setClass(this, AvSplashActivity.class);
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            // A component that is not in this app's manifest: nothing to go back to.
        }
        finish();
    }
}
