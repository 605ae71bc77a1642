package taltetra;

import android.content.Context;

/**
 * The private browser's settings, kept in the app's store ({@link SharedPrefs}).
 */
public class BrowserSettings {
    public static final String KEY_AUTO_UPDATE = "sp_key_ad_block_auto_update";
    public static final String KEY_SPEED_MODE = "sp_key_speed_mode";
    public static final String KEY_PRIVACY = "sp_key_privacy_mode";
    private static final String KEY_LAST_UPDATE_TIME = "sp_key_last_update_time";
    private static final String KEY_LAST_ACTIVE_TIME = "sp_key_last_active_time";

    private static BrowserSettings instance;

    private final Context context;

    private BrowserSettings(Context context) {
        this.context = context;
    }

    public static synchronized BrowserSettings getInstance(Context context) {
        if (instance == null) {
            instance = new BrowserSettings(context.getApplicationContext());
        }
        return instance;
    }

    /** Records the time of the user's latest action in the browser. */
    public void markUserActivity(boolean active) {
        if (active) {
            SharedPrefs.putLong(context, KEY_LAST_ACTIVE_TIME, System.currentTimeMillis());
        }
    }

    public boolean isAutoUpdateEnabled() {
        return SharedPrefs.getBoolean(context, KEY_AUTO_UPDATE, true);
    }

    /** When the ad-block host file was last updated (first set on the browser's first start). */
    public long getLastUpdateTime() {
        return SharedPrefs.getLong(context, KEY_LAST_UPDATE_TIME, 0L);
    }

    /** How far the overflow menu reaches up over its anchor, in pixels. */
    public int getMenuOffset() {
        return DensityUtils.dpToPx(context, 8f);
    }

    public boolean isSpeedModeEnabled() {
        return SharedPrefs.getBoolean(context, KEY_SPEED_MODE, false);
    }

    public void setSpeedModeEnabled(boolean enabled) {
        SharedPrefs.putBoolean(context, KEY_SPEED_MODE, enabled);
    }

    /** Whether bookmarks, history and downloads open as private screens. */
    public boolean isPrivacyEnabled() {
        return SharedPrefs.getBoolean(context, KEY_PRIVACY, false);
    }
}
