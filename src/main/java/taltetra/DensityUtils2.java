/*
 * Converts dp to pixels, reads screen and status-bar sizes, and answers feature switches. Each
 * switch returns the caller's default, and the heads-up, notification-listener and overlay checks
 * also need a minimum platform level.
 */
package taltetra;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Screen-size conversions, plus the feature switches the callers pass their default to: a
 * switch is on when its default is, and an overlay or listener check only where the platform
 * has that permission.
 */
public class DensityUtils2 {
    public static int dpToPx(Context context, float dp) {
        // Same rounding as DensityUtils.dpToPx; dp2px and dip2px are aliases of it.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel sizes from the current display metrics.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getStatusBarHeight(Context context) {
        // The platform's status_bar_height dimen is looked up by name; when it is missing (id 0),
        // 24 dp is used, e.g. 72 px at density 3.0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dpToPx(context, 24);
    }

    public static boolean isEnabled(boolean def) {
        // Returns the default unchanged, as do the four switches below.
        return def;
    }

    public static boolean isFeatureEnabled(boolean def) {
        return def;
    }

    public static boolean checkSupported(boolean def) {
        return def;
    }

    public static boolean shouldRepeatAnimation(boolean def) {
        return def;
    }

    public static boolean shouldShowFullScreen(boolean def) {
        return def;
    }

    public static boolean isHeadsUpEnabled(boolean def) {
        // True only when def is true and the device runs Lollipop (API 21) or later.
        return def && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isNotificationListenerSupported(boolean def) {
        // JELLY_BEAN_MR2 is API 18; below it this is false whatever def is.
        return def && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isOverlayCheckSupported(boolean def) {
        // Overlay permission checks need API 23 (M); below it this is false even when def is true.
        return def && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isOverlayEnabled(boolean def) {
        // This and the two methods below give the same answer as isOverlayCheckSupported.
        return isOverlayCheckSupported(def);
    }

    public static boolean needsOverlayCheck(boolean def) {
        return isOverlayCheckSupported(def);
    }

    public static boolean needsPermission(boolean def) {
        return isOverlayCheckSupported(def);
    }
}
