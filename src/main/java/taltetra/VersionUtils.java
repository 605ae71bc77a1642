package taltetra;

import android.os.Build;

/**
 * Platform-version checks: runtime permissions and the main permission guide start with
 * Android M (API 23).
 */
public class VersionUtils {
    public static boolean isAndroidM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean needsRuntimePermission() {
        return isAndroidM();
    }

    public static boolean needsRuntimePermissions() {
        return isAndroidM();
    }

    public static boolean isRuntimePermissionRequired() {
        return isAndroidM();
    }

    public static boolean isHighVersion() {
        return isAndroidM();
    }

    public static boolean isMainGuideEnabled() {
        return isAndroidM();
    }
}
