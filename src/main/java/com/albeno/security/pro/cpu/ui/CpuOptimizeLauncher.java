package com.albeno.security.pro.cpu.ui;

import android.content.Context;
import android.content.Intent;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.ui.NotificationBoostActivity;

/**
 * Opens the optimizing screens from other features, tags their intents for the statistics, and
 * keeps the switches of the notification settings rows.
 */
public class CpuOptimizeLauncher {
    private static final String KEY_NOTIFY_ENABLED = "key_optimize_notify_enabled";
    private static final String KEY_NOTIFY_SETTING_CLICKED = "key_optimize_notify_setting_clicked";
    private static final String KEY_SWITCH = "key_notification_switch";
    private static final String KEY_SWITCH_CHANGED = "key_notification_switch_changed";

    public static void setStatisticExtras(Intent intent, String feature, String reason) {
        intent.putExtra("key_statistic_constants_feature", feature);
        intent.putExtra("key_statistic_constants_reason", reason);
    }

    /**
     * After a junk clean: the memory boost, which measures the running apps itself (ram is the
     * memory the clean saw in use, in MB).
     */
    public static void start(Context context, int ram) {
        Intent intent = new Intent(context, NotificationBoostActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_statistic_constants_from_source", "Junk");
        setStatisticExtras(intent, "Memory Boost", String.valueOf(ram));
        context.startActivity(intent);
    }

    public static void startDefault(Context context) {
        start(context, 0);
    }

    public static boolean isNotifyEnabled(Context context) {
        return PrefsUtils.getBoolean(context, KEY_NOTIFY_ENABLED, true);
    }

    public static void setNotifyEnabled(Context context, boolean enabled) {
        PrefsUtils.putBoolean(context, KEY_NOTIFY_ENABLED, enabled);
    }

    public static boolean isNotifySettingClicked(Context context) {
        return PrefsUtils.getBoolean(context, KEY_NOTIFY_SETTING_CLICKED, false);
    }

    public static void markNotifySettingClicked(Context context) {
        PrefsUtils.putBoolean(context, KEY_NOTIFY_SETTING_CLICKED, true);
    }

    /** The notification toolbar switch, on until the user turns it off. */
    public static boolean isNotificationEnabled(Context context) {
        return !isSwitchSaved(context) || isSwitchOn(context);
    }

    public static boolean isSwitchSaved(Context context) {
        return PrefsUtils.getInt(context, KEY_SWITCH, -1) >= 0;
    }

    public static boolean isSwitchOn(Context context) {
        return PrefsUtils.getInt(context, KEY_SWITCH, -1) == 1;
    }

    public static void saveSwitch(Context context, boolean on) {
        PrefsUtils.putInt(context, KEY_SWITCH, on ? 1 : 0);
    }

    public static void markSwitchChanged(Context context) {
        PrefsUtils.putBoolean(context, KEY_SWITCH_CHANGED, true);
    }
}
