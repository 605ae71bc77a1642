/*
 * Stand-in for the privacy-consent SDK (outside code, not served here). Until the user has
 * consented the state is 1 ("not consented"); the user consents with Accept on the SDK's entrance
 * page (com.fantasy.manager.EntranceActivity), which calls setPrivacyConsent(context, true); the
 * state keeps the answer in the app's preferences.
 */
package com.fantasy.core;

import android.content.Context;

public class FantasyCore {
    private static final String PREFS = "fantasy_privacy";
    private static final String KEY_CONSENTED = "consented";

    /** 0 when the privacy contract is accepted, 1 when it is not (yet). */
    public static int getPrivacyState(Context context) {
        boolean consented = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_CONSENTED, false);
        return consented ? 0 : 1;
    }

    public static void setPrivacyConsent(Context context, boolean consented) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_CONSENTED, consented).commit();
    }
}
