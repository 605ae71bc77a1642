/*
 * Reads and writes the ad-block switches and the blocked-request total through SharedPrefs, from
 * one shared instance that holds the application context.
 */
package taltetra;

import android.content.Context;

/**
 * The ad-block settings (on/off, the "blocked" toast) and the running count of blocked requests.
 */
public class AdBlockPrefs {
    public static final String KEY_ENABLED = "sp_key_ad_block_enabled";
    public static final String KEY_TOAST = "sp_key_ad_block_toast";
    private static final String KEY_BLOCKED_TOTAL = "sp_key_ad_blocked_total";

    private static AdBlockPrefs instance;

    private final Context context;

    private AdBlockPrefs(Context context) {
        this.context = context;
    }

    public static synchronized AdBlockPrefs getInstance(Context context) {
        // A different application context replaces the instance, so the instance always holds the
        // context it was last given.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AdBlockPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isEnabled() {
        // Blocking is on until it is set otherwise. The toast setting in isToastEnabled also
        // defaults to true.
        return SharedPrefs.getBoolean(context, KEY_ENABLED, true);
    }

    public void setEnabled(boolean enabled) {
        SharedPrefs.putBoolean(context, KEY_ENABLED, enabled);
    }

    public boolean isToastEnabled() {
        return SharedPrefs.getBoolean(context, KEY_TOAST, true);
    }

    public void setToastEnabled(boolean enabled) {
        SharedPrefs.putBoolean(context, KEY_TOAST, enabled);
    }

    public long getBlockedTotal() {
        return SharedPrefs.getLong(context, KEY_BLOCKED_TOTAL, 0L);
    }

    /**
     * Writes through the context passed in, not the stored one. The total starts at 0, and this
     * call replaces it rather than adding to it.
     */
    public void setBlockedTotal(Context context, long total) {
        SharedPrefs.putLong(context, KEY_BLOCKED_TOTAL, total);
    }
}
