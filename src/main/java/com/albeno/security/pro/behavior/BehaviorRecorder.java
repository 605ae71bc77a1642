package com.albeno.security.pro.behavior;

import android.content.Context;

import com.albeno.global.utils.PrefsUtils;

/**
 * Remembers the user's check choice per package in the boost list (1 checked, 0 unchecked).
 */
public class BehaviorRecorder {
    private static final String KEY_PREFIX = "boost_check_state_";

    public static void saveCheckState(Context context, String pkg, int state) {
        PrefsUtils.putInt(context, KEY_PREFIX + pkg, state);
    }

    /**
     * -1 when the user never changed the package's check box.
     */
    public static int getCheckState(Context context, String pkg) {
        return PrefsUtils.getInt(context, KEY_PREFIX + pkg, -1);
    }
}
