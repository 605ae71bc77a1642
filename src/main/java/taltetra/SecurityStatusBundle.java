/*
 * Gathers device permission states and the app's feature settings into a caller-supplied Bundle,
 * one entry per setting. Most entries are the strings "1" or "0" under keys ending in "_s"; the
 * Play services values are ints under keys ending in "_l". Several keys are written only when a
 * prerequisite holds, so a missing key means the check did not apply rather than "0". Existing
 * entries with the same keys are overwritten.
 */
package taltetra;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.augeapps.locker.sdk.LockerConfig;
import com.albeno.av.lib.helper.ProtectionHelper;
import com.albeno.security.pro.cpu.ui.CpuOptimizeLauncher;
import com.albeno.security.pro.ui.splash.AvIntroActivity;
import com.albeno.security.pro.util.DisplaySettings;
import com.lib.notification.NotificationSettings;

public class SecurityStatusBundle {

    public static void fillStatusBundle(Context context, Bundle bundle) {
        // The usage-stats key is left out entirely on devices where the helper reports no support.
        if (UsageStatsHelper.isSupported()) {
            if (UsageStatsHelper.isGranted(context)) {
                bundle.putString("android.permission.PACKAGE_USAGE_STATS_s", "1");
            } else {
                bundle.putString("android.permission.PACKAGE_USAGE_STATS_s", "0");
            }
        }

        // Root status comes from passing the gathered root info into isRooted.
        boolean root = ProcessBoostHelper.isRooted(context, ProcessBoostHelper.getRootInfo(context));
        if (root) {
            bundle.putString("ROOT_s", "1");
        } else {
            bundle.putString("ROOT_s", "0");
        }

        // This stays false when accessibility is unsupported, so that case reports "0" rather than
        // omitting the key.
        boolean service = false;
        if (DeviceStateHelper.isAccessibilitySupported()) {
            service = DeviceStateHelper.isAccessibilityEnabled(context);
        }
        if (service) {
            bundle.putString("android.permission.BIND_ACCESSIBILITY_SERVICE_s", "1");
        } else {
            bundle.putString("android.permission.BIND_ACCESSIBILITY_SERVICE_s", "0");
        }

        boolean hasNotificationEnabled = CpuOptimizeLauncher.isNotificationEnabled(context);
        if (hasNotificationEnabled) {
            bundle.putString("notification_enable_s", "1");
        } else {
            bundle.putString("notification_enable_s", "0");
        }

        boolean floatWindowAllowed = DisplaySettings.isBubbleEnabled(context);
        if (floatWindowAllowed) {
            bundle.putString("bubble_enable_s", "1");
            // The desktop-only flag is written only while bubbles are enabled; with bubbles off,
            // the key is absent.
            boolean desktopOnly = DisplaySettings.isShowOnDesktopOnly(context);
            if (desktopOnly) {
                bundle.putString("show_on_desktop_only_s", "1");
            } else {
                bundle.putString("show_on_desktop_only_s", "0");
            }
        } else {
            bundle.putString("bubble_enable_s", "0");
        }

        boolean appLockEnabled = AppLockSettings.isEnabled(context);
        if (appLockEnabled) {
            bundle.putString("applock_enable_s", "1");
        } else {
            bundle.putString("applock_enable_s", "0");
        }

        int tUnit = TemperatureFormatter.getTemperatureUnit(context);
        // Only unit value 1 maps to "C"; every other value reports "F".
        if (tUnit == 1) {
            bundle.putString("temperature_unit_s", "C");
        } else {
            bundle.putString("temperature_unit_s", "F");
        }

        // This flag starts at "1" and drops to "0" when real-time protection is off, while the
        // auto-update flag below starts at "0" and is raised; both end as a plain on/off string.
        String avStatus = "1";
        if (!ProtectionHelper.isRtpEnabled(context)) {
            avStatus = "0";
        }
        bundle.putString("anti_virus_rtp_s", avStatus);

        String autoUpdateAvStatus = "0";
        if (ProtectionHelper.isAutoUpdateDbEnabled(context)) {
            autoUpdateAvStatus = "1";
        }
        bundle.putString("anti_virus_auto_update_db_s", autoUpdateAvStatus);

        boolean isLockerEnable = LockerConfig.isEnabled(context);
        // The locker setting is converted directly to "1" or "0".
        String lockerStatus = isLockerEnable ? "1" : "0";
        bundle.putString("smart_locker_enabled_s", lockerStatus);

        // All three notification-related keys in this block are skipped when the support check
        // fails.
        boolean isAndroidVersionGreater41 = DensityUtils2.isNotificationListenerSupported(true);
        if (isAndroidVersionGreater41) {
            boolean isNoticeGranted = NotificationSettings.isListenerPermissionGranted(context);
            String noticeStatus = "0";
            if (isNoticeGranted) {
                noticeStatus = "1";
            }
            bundle.putString("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE_s", noticeStatus);

            boolean isNotifiCleanerEnabled = NotificationSettings.isCleanerEnabled(context);
            String notifiCleanerStatus = isNotifiCleanerEnabled ? "1" : "0";
            bundle.putString("notification_cleaner_enabled_s", notifiCleanerStatus);

            boolean isMsgSecurityEnabled = NotificationSettings.isMessageSecurityEnabled(context);
            String msgSecurityStatus = isMsgSecurityEnabled ? "1" : "0";
            bundle.putString("message_security_enabled_s", msgSecurityStatus);
        }

        boolean isSystemLocked = ScreenLockHelper.isScreenLockSet(context);
        String sysLockSetStatus = "0";
        if (isSystemLocked) {
            sysLockSetStatus = "1";
        }
        bundle.putString("system_screen_lock_set_s", sysLockSetStatus);

        // fingerprint_enrolled_s is present only when fingerprint support is reported.
        if (FingerprintHelper.isSupported(context)) {
            bundle.putString("fingerprint_supported_s", "1");
            boolean enrolled = FingerprintHelper.hasEnrolled(context);
            String enrolledStatus = "0";
            if (enrolled) {
                enrolledStatus = "1";
            }
            bundle.putString("fingerprint_enrolled_s", enrolledStatus);
        } else {
            bundle.putString("fingerprint_supported_s", "0");
        }

        // Each call-blocker preference defaults to false, so a preference that was never set
        // reports "0".
        boolean bBlockEnabled = BlockCallPrefs.getBoolean(context, "key_block_call_enabled", false);
        if (bBlockEnabled) {
            bundle.putString("Call_Blocker_enabled_s", "1");
        } else {
            bundle.putString("Call_Blocker_enabled_s", "0");
        }

        boolean bMarkUpload = BlockCallPrefs.getBoolean(context, "key_block_upload_mark", false);
        if (bMarkUpload) {
            bundle.putString("Call_Blocker_Updata_s", "1");
        } else {
            bundle.putString("Call_Blocker_Updata_s", "0");
        }

        // This flag comes from a different preference helper than the surrounding call-blocker
        // flags.
        boolean bIncomePopAfterCall = BlockPrefs2.isPopupAfterCallEnabled(context);
        if (bIncomePopAfterCall) {
            bundle.putString("Call_Assistant_Popup_After_Call_s", "1");
        } else {
            bundle.putString("Call_Assistant_Popup_After_Call_s", "0");
        }

        boolean bMissPopAfterCall = BlockCallPrefs.getBoolean(context, "key_block_miss_call", false);
        if (bMissPopAfterCall) {
            bundle.putString("Call_Blocker_Popup_After_Call_s", "1");
        } else {
            bundle.putString("Call_Blocker_Popup_After_Call_s", "0");
        }

        boolean bMarkPopUp = BlockCallPrefs.getBoolean(context, "key_block_call_mark", false);
        if (bMarkPopUp) {
            bundle.putString("Call_Blocker_Mark_Popup_s", "1");
        } else {
            bundle.putString("Call_Blocker_Mark_Popup_s", "0");
        }

        boolean bBlockStranger = BlockCallPrefs.getBoolean(context, "key_block_stranger_num", false);
        if (bBlockStranger) {
            bundle.putString("Call_Blocker_Auto_Block_Strange_Call_s", "1");
        } else {
            bundle.putString("Call_Blocker_Auto_Block_Strange_Call_s", "0");
        }

        boolean bBlockAbroadNum = BlockCallPrefs.getBoolean(context, "key_block_abroad_num", false);
        if (bBlockAbroadNum) {
            bundle.putString("Call_Blocker_Auto_Block_Oversea_Call_s", "1");
        } else {
            bundle.putString("Call_Blocker_Auto_Block_Oversea_Call_s", "0");
        }

        boolean bBlockUnkonwNum = BlockCallPrefs.getBoolean(context, "key_block_cmouflage_num", false);
        if (bBlockUnkonwNum) {
            bundle.putString("Call_Blocker_Auto_Block_Unknown_Call_s", "1");
        } else {
            bundle.putString("Call_Blocker_Auto_Block_Unknown_Call_s", "0");
        }

        boolean bChargeNotifyEnabled = BatteryChargeUtils.isChargeAssistEnabled(context);
        if (bChargeNotifyEnabled) {
            bundle.putString("Charging_Assistant_s", "1");
        } else {
            bundle.putString("Charging_Assistant_s", "0");
        }

        String wifiRtpStatus = "0";
        // Wi-Fi real-time protection is read as a stored boolean that defaults to false.
        if (com.albeno.global.utils.PrefsUtils.getBoolean(context, "SP_WIFI_RTP_OPEN_STATUS", false)) {
            wifiRtpStatus = "1";
        }
        bundle.putString("wifi_rtp_enabled_s", wifiRtpStatus);
        // Set to "1" only when the start button was never clicked and at least 24*60*60*1000 =
        // 86,400,000 ms have passed since first install; otherwise the key is absent and is never
        // "0". For example, 30 hours after install with no click gives "1", 10 hours gives no key,
        // and a failed package lookup also gives no key.
        if (!AvIntroActivity.isStartClicked(context)) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                if (System.currentTimeMillis() - info.firstInstallTime >= 24 * 60 * 60 * 1000) {
                    bundle.putString("A_day_dont_start_btn_s", "1");
                }
            } catch (Exception e) {
            }
        }

        try {
            // The helper returns -1 on failure, so a failed lookup appears as -1 in these keys
            // rather than as a missing key.
            int googleServiceStatus = PlayServicesUtil.checkAvailability(context);
            bundle.putInt("google_service_status_l", googleServiceStatus);
            int googleServiceVersion = PlayServicesUtil.getVersion(context);
            bundle.putInt("google_service_version_l", googleServiceVersion);
        } catch (Exception e) {
        }

        // Reported as granted unless the check applies and the op is denied
        boolean overlayPermGranted = true;

        if (DensityUtils2.isOverlayCheckSupported(true)) {
            // The op is checked for this app's own uid and package name.
            overlayPermGranted = com.securitylevel.PermissionChecker.isOpAllowed(context.getApplicationContext(), "android:system_alert_window", context.getApplicationInfo().uid, context.getPackageName());
        }
        String overlayPermStatus = "1";
        if (!overlayPermGranted) {
            overlayPermStatus = "0";
        }
        bundle.putString("float_window_status_s", overlayPermStatus);

        // Mode 1 and mode 2 each set a different key to "1"; any other mode writes neither key,
        // and "0" is never written for them.
        int lockMode = AppLockModeHelper.getLockMode(context);
        if (lockMode == 1) {
            bundle.putString("app_lock_mode_activity_s", "1");
        } else if (lockMode == 2) {
            bundle.putString("app_lock_mode_windowmgr_s", "1");
        }

        String notifyHistoryEnableStatus = "0";
        // Unlike the notification flags above, this key is written whether or not the
        // notification-listener check applies.
        boolean historyEnabled = NotificationSettings.isHistoryEnabled(context.getApplicationContext());
        if (historyEnabled) {
            notifyHistoryEnableStatus = "1";
        }
        bundle.putString("notify_history_enable_s", notifyHistoryEnableStatus);
        String sdcardWriteEnabledStatus = "0";
        // The value comes only from ExternalStorageHelper.isSupported, not from a user setting.
        boolean storageSupported = ExternalStorageHelper.isSupported(context);
        if (storageSupported) {
            sdcardWriteEnabledStatus = "1";
        }
        bundle.putString("External_Storage_Support_s", sdcardWriteEnabledStatus);
    }

}
