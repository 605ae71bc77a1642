/*
 * Stand-in for the privacy/guide SDK's page gate (outside code, not served here). While the user
 * has not consented (FantasyCore's state), the entrance check opens the SDK's entrance page
 * (EntranceActivity) in place of the app's page that asked, closes that page and answers false;
 * the page that asked opens again once the user accepts. The SDK has no guide pages on this
 * machine, so the guide check lets every page open.
 */
package com.fantasy.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fantasy.core.FantasyCore;

public class FantasyManager {

    public static boolean isInitialized(Context context) {
        return true;
    }

    public static boolean checkEntrance(Activity activity, Intent intent, boolean initialized, String className) {
        if (FantasyCore.getPrivacyState(activity) == 0) {
            return true;
        }
        activity.startActivity(new Intent(activity, EntranceActivity.class)
                .putExtra(EntranceActivity.EXTRA_INTENT, intent));
        activity.finish();
        return false;
    }

    public static boolean checkGuide(Activity activity, Intent intent, boolean initialized, String className) {
        return true;
    }
}
