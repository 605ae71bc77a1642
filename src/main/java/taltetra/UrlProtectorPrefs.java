/*
 * Preference accessors for the URL protector: an enable switch, the last time a risk tip was
 * shown, and a per-package time for the protecting tip. Times are wall-clock milliseconds, and 0
 * means never shown.
 */
package taltetra;

import android.content.Context;

import com.albeno.global.utils.CommonPrefs;
import com.albeno.global.utils.PrefsUtils;

public class UrlProtectorPrefs {

    public static boolean isEnabled(Context context) {
        // The saved switch counts only while DeviceStateHelper reports the feature available;
        // otherwise the result is false whatever was saved.
        if (!DeviceStateHelper.isAvailable()) {
            return false;
        }
        return PrefsUtils.getBoolean(context, "url_protector_enable", false);
    }

    public static void setEnabled(Context context, boolean enable) {
        PrefsUtils.putBoolean(context, "url_protector_enable", enable);
    }

    public static void setRiskShownTime(Context context) {
        CommonPrefs.putLong(context, "url_risk_show", System.currentTimeMillis());
    }

    public static long getRiskShownTime(Context context) {
        return CommonPrefs.getLong(context, "url_risk_show", 0L);
    }

    public static void setProtectingShownTime(String packageName, Context context) {
        // Keys are per package: url_protecting_show_ followed by the package name.
        CommonPrefs.putLong(context, "url_protecting_show_" + packageName, System.currentTimeMillis());
    }

    public static long getProtectingShownTime(String packageName, Context context) {

        return CommonPrefs.getLong(context, "url_protecting_show_" + packageName, 0L);
    }
}
