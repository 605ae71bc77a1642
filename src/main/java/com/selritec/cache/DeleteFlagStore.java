/*
 * Reads and writes one stored flag meaning no delete has happened yet; it reads true until
 * setFirstDelete stores another value.
 */
package com.selritec.cache;

import android.content.Context;

import taltetra.CleanModuleApi;

public class DeleteFlagStore {

    public static boolean isFirstDelete(Context context) {
        return CleanModuleApi.getInstance().getPrefs().getBoolean(context, "sp_key_is_first_time_deleting", true);
    }

    public static void setFirstDelete(Context context, boolean isFirstDelete) {
        CleanModuleApi.getInstance().getPrefs().putBoolean(context, "sp_key_is_first_time_deleting", isFirstDelete);
    }

}
