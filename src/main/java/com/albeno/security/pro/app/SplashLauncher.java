/*
 * Opens the splash screen whenever the popup library asks to launch or relaunch the app. Both
 * callbacks share startSplash and report whether the activity start succeeded.
 */
package com.albeno.security.pro.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.albeno.security.pro.ui.splash.AvSplashActivity;

import org.mediatio.popkuplib.PopupLauncher;

class SplashLauncher implements PopupLauncher.Callback {

    @Override
    public boolean launchApp(@NonNull Context context, boolean isForce) {
        return startSplash(context, isForce);
    }

    @Override
    public boolean relaunchApp(@NonNull Context context, boolean isForce) {
        return startSplash(context, isForce);
    }

    public boolean startSplash(@NonNull Context context, boolean isForce) {
        Intent it = new Intent(context, AvSplashActivity.class);
        // The new-task flag is added when the launch is forced or the context is not an Activity,
        // because a non-Activity context needs it to start an activity. Any start failure returns
        // false instead of throwing.
        if (isForce || !(context instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(it);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

}
