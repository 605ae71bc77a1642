/*
 * Picks which onboarding guide to show next. It walks an ordered list of step entries, removes
 * steps whose guide is settled, and returns the first step whose condition holds. It also keeps
 * the timestamps and counters used by the main permission guide and the home screen.
 */
package com.albeno.security.pro.util;

import android.content.Context;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.global.utils.SharedPrefsUtils;

import taltetra.GuideUtils;
import taltetra.VersionUtils;

import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class PermissionGuideHelper {
    /**
     * Replaced on every pickNextGuideStep call and used to remove entries from the caller's list,
     * which is why that method is synchronized.
     */
    private static ListIterator<Map.Entry<Integer, Long>> entryIterator;

    /**
     * Returns the key of the first step to show, or -1; the list must support removal through its
     * iterator. Step 2 is never removed, keys outside 0..4 are skipped but kept, and the Long
     * values are not read.
     */
    public synchronized static int pickNextGuideStep(Context context, List<Map.Entry<Integer, Long>> entries, boolean ignoreOnce) {
        int step;
        entryIterator = entries.listIterator();
        while (entryIterator.hasNext()) {
            step = entryIterator.next().getKey();
            // For example, with entries [0, 3, 4]: step 0 is removed if its guide is done, step 3
            // is removed whenever it should not show, and step 4 is returned unless both of its
            // checks pass.
            if (step == 0) {
                if (com.albeno.security.pro.ui.SmartLockerGuide.isGuideDone(context)) {
                    entryIterator.remove();
                } else if (com.albeno.security.pro.ui.SmartLockerGuide.shouldShowGuide(context)) {
                    return step;
                }
            } else if (step == 1) {
                if (com.notification.nc.NotificationGuideHelper.isGuideDisabled(context)) {
                    entryIterator.remove();
                } else if (com.notification.nc.NotificationGuideHelper.shouldShowGuide(context)) {
                    return step;
                }
            } else if (step == 2) {
                // Kept in the list even when not shown, so it is checked again on every call.
                if (taltetra.PrivacyGuideHelper.shouldShowGuide(context)) {
                    return step;
                }
            } else if (step == 3) {
                // A false result removes step 3 from the list, including when it came only from
                // ignoreOnce or the three-day gap.
                if (shouldShowMainPermissionGuide(context, ignoreOnce)) {
                    return step;
                } else {
                    entryIterator.remove();
                }
            } else if (step == 4) {
                // Dropped only when CoreSettings is enabled and the float-window permissions are
                // granted; otherwise step 4 is returned.
                if (com.fantasy.core.CoreSettings.isEnabled()
                        && com.kit.permission.PermissionUtils.hasPermissions(context, com.ui.lib.permission.PermissionGroups.FLOAT_WINDOW_PERMISSIONS)) {
                    entryIterator.remove();
                } else {
                    return step;
                }
            }
        }

        return -1;
    }

    // whether to show the main permission guide page: at most 3 times, at least 3 days apart
    public static boolean shouldShowMainPermissionGuide(Context context, boolean ignoreOnce) {
        // 259200000 ms is 3 × 24 × 3600 × 1000, i.e. three days; a missing timestamp reads as 0,
        // so the gap check passes the first time.
        return !ignoreOnce && VersionUtils.isMainGuideEnabled() && !GuideUtils.isGuideCompleted(context)
                && System.currentTimeMillis() - SharedPrefsUtils.getLong(context, "key_has_showed_main_permission_guide", 0L) > 259200000L
                && SharedPrefsUtils.getInt(context, "showed_main_permission_guide_count", 0) < 3;
    }

    /**
     * Stores only the time used for the three-day gap; the show count is not changed here.
     */
    public static void saveMainPermissionGuideTime(Context context) {
        SharedPrefsUtils.putLong(context, "key_has_showed_main_permission_guide", System.currentTimeMillis());
    }

    public static void saveGuideInitTime(Context context) {
        PrefsUtils.putLong(context, "sp_key_guide_init_time", System.currentTimeMillis());
    }

    public static long getGuideInitTime(Context context) {
        return PrefsUtils.getLong(context, "sp_key_guide_init_time", 0L);
    }

    public static int getEnterHomeCount(Context context) {
        return SharedPrefsUtils.getInt(context, "sp_key_enter_home_count", 0);
    }

    public static void increaseEnterHomeCount(Context context) {
        // Read-modify-write: two concurrent callers can both read the same count.
        SharedPrefsUtils.putInt(context, "sp_key_enter_home_count", getEnterHomeCount(context) + 1);
    }


}
