package com.notification.scene;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.albeno.global.utils.PrefsUtils;

import taltetra.IntervalUnit;
import taltetra.NetworkStatus;
import taltetra.NotificationData;
import taltetra.NotificationHelper;
import taltetra.ScanRecords;

/**
 * The scenes' side of the app: the app hands in its SceneProvider at its start; scene
 * notifications are posted here under their timing rules and recorded in ScanRecords.
 */
public class SceneHelper {
    // The scene settings' rows (ViewHolderFactory's types), each the switch of some notify types.
    public static final int SETTING_RTP = 1001;
    public static final int SETTING_VIRUS_DB = 1002;
    public static final int SETTING_WIFI = 1003;
    public static final int SETTING_SCAN = 1004;
    public static final int SETTING_BATTERY = 1005;
    private static final SceneHelper DEFAULT = new SceneHelper();
    private static Context appContext;
    private static SceneProvider helper;

    public static void init(Context context, SceneProvider provider) {
        appContext = context.getApplicationContext();
        helper = provider;
    }

    public static SceneProvider getHelper() {
        return helper;
    }

    public static SceneHelper getDefault() {
        return DEFAULT;
    }

    /**
     * Lets the scene of this key notify again at once.
     */
    public void reset(String key) {
        if (appContext != null) {
            ScanRecords.getInstance().reset(appContext, key);
        }
    }

    /**
     * The scene's id, 1000 + first; 1000 + second while a notification with the first id is
     * still shown, so that it is not replaced.
     */
    public static int getNotificationId(Context context, int first, int second) {
        int id = 1000 + first;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null && Build.VERSION.SDK_INT >= 23) {
            for (StatusBarNotification sbn : nm.getActiveNotifications()) {
                if (sbn.getId() == id) {
                    return 1000 + second;
                }
            }
        }
        return id;
    }

    /**
     * Posts the notification unless the same key notified within its alarm time.
     */
    public static void showNotification(NotificationData data) {
        Context context = appContext;
        if (context == null || data == null) {
            return;
        }
        int setting = getSettingType(data.notifyType);
        if (setting != 0 && !isSceneEnabled(context, setting)) {
            return;
        }
        ScanRecords records = ScanRecords.getInstance();
        long now = System.currentTimeMillis() / 1000;
        if (data.key != null && data.alarmTime > 0 && data.timeUnit != null) {
            long last = records.getLastTime(context, data.key);
            if (last > 0 && now >= last && now - last < data.timeUnit.toMillis(data.alarmTime) / 1000) {
                return;
            }
        }
        NotificationHelper.show(context, data);
        if (data.key != null) {
            records.saveRecord(context, data.key, data.level, now);
        }
        records.saveRecord(context, ScanRecords.KEY_ALL, data.level, now);
    }

    public static boolean isSceneEnabled(Context context, int settingType) {
        return PrefsUtils.getBoolean(context, "key_scene_setting_" + settingType, true);
    }

    public static void setSceneEnabled(Context context, int settingType, boolean enabled) {
        PrefsUtils.putBoolean(context, "key_scene_setting_" + settingType, enabled);
    }

    /**
     * The setting that rules a notify type, 0 for none.
     */
    public static int getSettingType(int notifyType) {
        switch (notifyType) {
            case 2004:
                return SETTING_RTP;
            case 2002:
                return SETTING_VIRUS_DB;
            case 8009:
                return SETTING_WIFI;
            case 2001:
                return SETTING_SCAN;
            case 2005:
                return SETTING_BATTERY;
            default:
                return 0;
        }
    }

    /**
     * Has the app's host service run the background virus scan.
     */
    public static void startFirstScan(Context context) {
        if (helper != null) {
            helper.startCoreService(context, "com.notification.scene.scan_anti_virus");
        }
    }

    /**
     * Reminds of a scan when the phone was never scanned or the last scan is out of date, while
     * the user is not in the app and the global gap allows.
     */
    public static void checkState(Context context) {
        if (helper == null || helper.isInUi(context) || !ScanRecords.getInstance().canNotify(context)) {
            return;
        }
        int status = NetworkStatus.getStatus(context);
        AntiVirusController.ScanFlags.networkEmpty = status == 0;
        if (status != 0 && status != 6) {
            return;
        }
        String key = "key_no_scan";
        showNotification(new NotificationData.Builder().setKey(key)
                .setNotifyId(getNotificationId(context, 5, 6))
                .setLevel(0)
                .setAlarmTime(24)
                .setTimeUnit(IntervalUnit.HOURS)
                .setTitle(context.getString(R.string.string_scene_no_scan_title))
                .setButtonText(context.getString(R.string.string_scan))
                .setIntent(helper.getNoScanIntent(key))
                .setNotifyType(2001)
                .build());
    }

    /**
     * Posts the low-battery notification at once, as the battery scene does at 20%.
     */
    public static void showLowBatteryNotify(Context context) {
        if (helper == null) {
            return;
        }
        String key = "key_battery_20_percent";
        NotificationHelper.show(context, new NotificationData.Builder().setKey(key)
                .setNotifyId(1004)
                .setTitle(context.getString(R.string.string_scene_low_battery_title))
                .setContent(context.getString(R.string.string_scene_low_battery_content))
                .setButtonText(context.getString(R.string.string_check))
                .setIntent(helper.getPowerConsumptionIntent(context, key))
                .setNotifyType(2005)
                .build());
    }
}
