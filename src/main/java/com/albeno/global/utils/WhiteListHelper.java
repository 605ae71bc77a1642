package com.albeno.global.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The user's ignore lists: packages that a boost or the battery saver must leave running.
 */
public class WhiteListHelper {
    /** The ignore list edited in the settings' Ignore List row (UserWhiteListActivity). */
    public static final int TYPE_BOOST = 1;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("white_list", Context.MODE_PRIVATE);
    }

    public static Set<String> getWhiteList(Context context, int type) {
        return new HashSet<>(prefs(context).getStringSet("white_list_" + type, new HashSet<String>()));
    }

    public static void saveWhiteList(Context context, int type, Set<String> packages) {
        prefs(context).edit().putStringSet("white_list_" + type, new HashSet<>(packages)).apply();
    }
}
