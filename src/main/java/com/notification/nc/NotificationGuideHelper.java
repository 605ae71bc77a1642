/*
 * Decides when to show the notification-cleaner guide and keeps its state in preferences.
 * shouldShowGuide picks a rule from the stored show count. The first showing follows a home-entry
 * count or a first interval, the second and third follow gaps since the last show, and later ones
 * never come. isGuideDisabled gates the feature on library availability, an enable flag, prior use
 * and the show count. After a showing, incrementGuideCount and recordGuideShowTime must run, since
 * the next rule reads both the count and the last show time.
 */
package com.notification.nc;

import android.content.Context;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.util.PermissionGuideHelper;

import taltetra.ConfigReader2;
import taltetra.TimeUtils;

public class NotificationGuideHelper {

    /**
     * Default gaps for the second and third showings, used only when the config lacks those keys.
     */
    private static final long GUIDE_SECOND_INTERVAL = TimeUtils.toMillis(2);
    private static final long GUIDE_THIRD_INTERVAL = TimeUtils.toMillis(7);

    public static boolean shouldShowGuide(Context context) {
        // A count of 3 or more never shows, which matches the >= 3 check in isGuideDisabled.
        switch (getGuideCount(context)) {
            case 0:
                return isEnterHomeCountReached(context) ||
                        isFirstIntervalElapsed(context);
            case 1:
                return isSecondIntervalElapsed(context);
            case 2:
                return isThirdIntervalElapsed(context);
            default:
                return false;
        }
    }

    private static boolean isEnterHomeCountReached(Context context) {
        int count = PermissionGuideHelper.getEnterHomeCount(context);
        int targetCount = ConfigReader2.getInt(context, "notification_clean.prop", "enter_home_count", 5);
        // This is equality, not >=: with the default target of 5, only the fifth entry triggers
        // this path, and on the sixth entry only the interval check can fire.
        return count == targetCount;
    }

    public static boolean isGuideDisabled(Context context) {
        // Checks run in order, and the first that holds reports the guide as disabled.
        if (!com.lib.notification.NotificationLib.isAvailable()) return true;
        if (!canShowGuide(context)) return true;
        if (hasEverUsedNc(context)) return true;
        if (getGuideCount(context) >= 3) return true;
        return false;
    }

    private static boolean isFirstIntervalElapsed(Context context) {
        long initTime = PermissionGuideHelper.getGuideInitTime(context);
        // The default is 10 minutes, which is 600000 ms.
        long interval = ConfigReader2.getLong(context, "notification_clean.prop", "guide_first_interval", 10 * 60 * 1000L);

        long diff = System.currentTimeMillis() - initTime;
        // With the default interval, a diff of 600001 ms returns true and a diff of exactly 600000
        // ms returns false.
        return diff > interval || diff < 0; // diff 小于0代表当前时间被调整成了之前的时刻
    }

    private static boolean isSecondIntervalElapsed(Context context) {
        // This is 0 if no show was ever recorded, so diff becomes the whole epoch time and exceeds
        // any normal interval.
        long lastShowTime = getLastShowTime(context);
        long interval = ConfigReader2.getLong(context, "notification_clean.prop", "guide_second_interval", GUIDE_SECOND_INTERVAL);
        long diff = System.currentTimeMillis() - lastShowTime;
        return  diff > interval || diff < 0; // diff 小于0代表当前时间被调整成了之前的时刻
    }

    private static boolean isThirdIntervalElapsed(Context context) {
        long lastShowTime = getLastShowTime(context);
        long interval = ConfigReader2.getLong(context, "notification_clean.prop", "guide_third_interval", GUIDE_THIRD_INTERVAL);
        long diff = System.currentTimeMillis() - lastShowTime;
        return  diff > interval || diff < 0; // diff 小于0代表当前时间被调整成了之前的时刻
    }

    public static boolean isRedDotVisible(Context context) {
        return com.lib.notification.NotificationLib.isAvailable() &&
                PrefsUtils.getBoolean(context, "key_show_red_dot_for_nc", true);
    }

    public static void setRedDotVisible(Context context, boolean visible) {
        PrefsUtils.putBoolean(context, "key_show_red_dot_for_nc", visible);
    }

    public static void setCanShowGuide(Context context) {
        PrefsUtils.putInt(context, "sp_key_nc_can_show_guide", 1);
    }

    public static boolean canShowGuide(Context context) {
        // Only a stored value of exactly 1 enables the guide, and the default of 0 leaves it off.
        return PrefsUtils.getInt(context, "sp_key_nc_can_show_guide", 0)
                == 1;
    }

    public static void markEverUsedNc(Context context) {
        PrefsUtils.putInt(context, "sp_key_has_ever_used_nc", 1);
        setRedDotVisible(context, false);
    }

    public static boolean hasEverUsedNc(Context context) {
        // The default of -1 makes an unset key read as never used.
        return PrefsUtils.getInt(context, "sp_key_has_ever_used_nc", -1) == 1;
    }

    public static void incrementGuideCount(Context context) {
        // For example, a count of 2 becomes 3, after which shouldShowGuide returns false and
        // isGuideDisabled returns true.
        PrefsUtils.putInt(context, "sp_key_nc_guide_cnt", getGuideCount(context) + 1);
    }

    public static int getGuideCount(Context context) {
        return PrefsUtils.getInt(context, "sp_key_nc_guide_cnt", 0);
    }

    public static void recordGuideShowTime(Context context) {
        PrefsUtils.putLong(context, "sp_key_nc_last_show_time", System.currentTimeMillis());
        // Also saves the guide init time in PermissionGuideHelper, which is the value
        // isFirstIntervalElapsed reads.
        PermissionGuideHelper.saveGuideInitTime(context);
    }

    public static long getLastShowTime(Context context) {
        return PrefsUtils.getLong(context, "sp_key_nc_last_show_time", 0L);
    }
}
