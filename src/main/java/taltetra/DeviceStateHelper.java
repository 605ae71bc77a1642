package taltetra;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Device abilities the boost depends on.
 */
public class DeviceStateHelper {
    /**
     * Whether this app's accessibility service is on.
     */
    public static boolean isEnabled(Context context) {
        return ProcessBoostHelper.getBoostState(context).accessibilityEnabled;
    }

    /**
     * Whether the phone is rooted (an su binary is present).
     */
    public static boolean isReady() {
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new java.io.File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNotificationAccessEnabled(Context context) {
        try {
            return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Hibernation stops an app through the accessibility service, which can press buttons from
     * Android 4.3 (API 18).
     */
    public static boolean isHibernateSupported() {
        return Build.VERSION.SDK_INT >= 18;
    }
}
