/*
 * Reads and writes single values in one private preferences file, named by PREFS_NAME unless a
 * file is passed. Shorter overloads fill in that file name (and, for getInt and readInt, a default
 * of 0) and delegate to the four-argument forms. The put and set spellings do the same thing, so
 * callers may mix them. Strings have only the default-file form.
 */
package com.albeno.global.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store. SharedPrefUtils, SharedPrefsUtils, SpUtils and taltetra.PrefsUtils
 * are the same store under other names, so a key written through one is read through all.
 */
public class PrefsUtils {
    /**
     * Renaming this points all default-file reads and writes, including those made through the
     * alias subclasses, at another file, so values stored under the old name are no longer read.
     */
    public static final String PREFS_NAME = "global_prefs";

    /**
     * Protected so the alias subclasses can extend this class while code outside the package and
     * its subclasses cannot create instances; all members are static.
     */
    protected PrefsUtils() {
    }

    private static SharedPreferences prefs(Context context, String file) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, key, PREFS_NAME, defValue);
    }

    public static boolean getBoolean(Context context, String key, String file, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int readInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getInt(context, key, PREFS_NAME, defValue);
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds another type, for example a
     * value stored with putLong.
     */
    public static int getInt(Context context, String key, String file, int defValue) {
        return prefs(context, file).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getLong(context, key, PREFS_NAME, defValue);
    }

    public static long getLong(Context context, String key, String file, long defValue) {
        return prefs(context, file).getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context, PREFS_NAME).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        setBoolean(context, key, PREFS_NAME, value);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        setBoolean(context, key, PREFS_NAME, value);
    }

    public static void setBoolean(Context context, String key, String file, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so no
        // write failure is reported to the caller.
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        setInt(context, key, PREFS_NAME, value);
    }

    public static void setInt(Context context, String key, int value) {
        setInt(context, key, PREFS_NAME, value);
    }

    public static void setInt(Context context, String key, String file, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        setLong(context, key, PREFS_NAME, value);
    }

    public static void setLong(Context context, String key, long value) {
        setLong(context, key, PREFS_NAME, value);
    }

    public static void setLong(Context context, String key, String file, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        // A null value removes the key, as SharedPreferences.Editor.putString defines.
        prefs(context, PREFS_NAME).edit().putString(key, value).apply();
    }

    public static void setString(Context context, String key, String value) {
        putString(context, key, value);
    }
}
