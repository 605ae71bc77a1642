package com.albeno.security.pro.guide;

import android.content.Context;
import android.widget.Toast;

/**
 * A guide message shown over the Settings page that the app has just opened, telling the user
 * which switch to turn on.
 */
public class GuideTip {
    private final Toast toast;

    GuideTip(Context context, String message) {
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
    }

    void show() {
        toast.show();
    }

    public void dismiss() {
        toast.cancel();
    }
}
