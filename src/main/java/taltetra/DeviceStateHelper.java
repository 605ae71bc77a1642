package taltetra;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import java.util.List;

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

    /**
     * Whether this app's accessibility service can run here: it reads windows from Android 4.1
     * (API 16).
     */
    public static boolean isAccessibilitySupported() {
        return Build.VERSION.SDK_INT >= 16;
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

    /**
     * The URL protector reads the address bar's view id, which accessibility reports from
     * Android 4.3 (API 18).
     */
    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= 18;
    }

    public static boolean isAccessibilityEnabled(Context context) {
        return isEnabled(context);
    }

    public static void openAccessibilitySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no accessibility settings screen on this device
        }
    }

    /**
     * The address-bar reader for a browser (an app that opens web links), or null for another app.
     */
    public static BrowserUrlReader getBrowser(String packageName) {
        Context context = AppState.appContext;
        if (context == null || packageName == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setPackage(packageName);
        List<ResolveInfo> browsers = context.getPackageManager().queryIntentActivities(intent, 0);
        return browsers == null || browsers.isEmpty() ? null : new BrowserUrlReader(packageName);
    }
}
