/*
 * Stand-in for the popup SDK's state query (outside code, not served here). 0 is the SDK's normal
 * state, in which the app's pages show; the stand-in has no other state.
 */
package com.fantasy.core;

import android.content.Context;

public class StateChecker {
    public static int getState(Context context) {
        return 0;
    }
}
