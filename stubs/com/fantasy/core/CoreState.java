/*
 * Stand-in for the consent SDK's core switch (outside code, not served here): the core is never
 * blocked remotely, and it is enabled once the user has consented (FantasyCore's state 0).
 */
package com.fantasy.core;

import android.content.Context;

public class CoreState {
    public static boolean isBlocked() {
        return false;
    }

    public static boolean isEnabled(Context context) {
        return FantasyCore.getPrivacyState(context) == 0;
    }
}
