/*
 * Stand-in for the Ultron SDK (outside code, not served here): no Ultron service runs on this
 * machine, so it is never enabled.
 */
package com.ultron.sdk.core;

import android.content.Context;

import com.ultron.sdk.model.UltronInfo;

public class UltronManager {
    public static UltronInfo getInfo(Context context) {
        return new UltronInfo();
    }

    public static boolean isEnabled(Context context, UltronInfo info) {
        return false;
    }
}
