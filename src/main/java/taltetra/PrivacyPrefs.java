/*
 * Reads privacy protection settings from the privacy_protect.prop config through ConfigReader2.
 * Defaults are 0 and an empty string unless the caller passes its own.
 */
package taltetra;

import android.content.Context;

public class PrivacyPrefs {

    public static int getInt(Context context, String key) {
        return ConfigReader2.getInt(context, "privacy_protect.prop", key, 0);
    }

    /**
     * Callers test the result with TextUtils.isEmpty to detect a missing key.
     */
    public static String getString(Context context, String key) {
        return ConfigReader2.getString(context, "privacy_protect.prop", key, "");
    }

    public static int getIntWithDefault(Context context, String key, int defValue) {
        return ConfigReader2.getInt(context, "privacy_protect.prop", key, defValue);
    }

    public static String getStringWithDefault(Context context, String key, String defValue) {
        return ConfigReader2.getString(context, "privacy_protect.prop", key, defValue);
    }

}
