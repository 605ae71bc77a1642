package com.albeno.security.pro.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import taltetra.AccessDialog;

/**
 * Sends the user to the usage-access settings; once access is granted it broadcasts
 * "usagestats_activate" inside the app, so the junk scan runs again with it.
 */
public class UsageGuideHelper {

    public static AccessDialog showGuide(Activity activity) {
        final Context app = activity.getApplicationContext();
        AccessDialog guide = new AccessDialog(new AccessDialog.Callback() {
            @Override
            public void onFinished() {
                Intent intent = new Intent("usagestats_activate");
                intent.setPackage(app.getPackageName());
                app.sendBroadcast(intent);
            }
        });
        guide.show(activity);
        return guide;
    }
}
