package taltetra;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Device abilities the boost depends on.
 */
public class DeviceStateHelper {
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
