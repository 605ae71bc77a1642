/*
 * Supplies the notification scene library with ready-made Intents for each feature screen, plus
 * checks on guide, UI and notification-history state. Most builders target one activity and attach
 * the caller's tag under "key_notification", together with statistic name, type or source extras
 * and launch flags. Some builders use the context stored at construction even when another is
 * passed in. The state queries delegate to HomeGuideManager, BoosterApplication, PrefsUtils and
 * NotificationSettings. The history methods read every stored record through a new
 * NotificationHistoryDao on each call.
 */
package com.albeno.security.pro.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.batterysave.activity.BatterySaverActivity;
import com.doit.aar.applock.activity.AppLockIntroActivity;
import com.albeno.av.ui.activity.AvFastScanActivity;
import com.albeno.av.ui.activity.AvRtpSafetyActivity;
import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.cpu.ui.CpuOptimizeLauncher;
import com.albeno.security.pro.cpu.ui.CpuScanActivity;
import com.albeno.security.pro.service.CoreService;
import com.albeno.security.pro.ui.HomeActivity;
import com.albeno.security.pro.ui.NotificationBoostActivity;
import com.albeno.wifi.ui.WifiScanActivity;
import com.lib.notification.NotificationSettings;
import com.lib.notification.history.NCIntroActivity;
import com.lib.notification.history.NotificationCleanActivity;
import com.lib.notification.notificationhistory.database.NotificationHistory;
import com.lib.notification.ns.NotifySecurityIntroActivity;
import com.notification.scene.SceneProvider;
import com.selritec.cache.AppCleanActivity;
import com.selritec.cache.scanner.base.RubbishScanningActivity;

import taltetra.AppListCache;
import taltetra.CoreServiceManager;
import taltetra.HomeGuideManager;
import taltetra.NotificationHistoryDao;
import taltetra.NotificationIntents;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class NotificationScene implements SceneProvider {
    /**
     * Used by getNoScanIntent, getAppLockIntroIntent, getNotificationCleanIntent,
     * getWhatsAppCleanIntent and getRubbishScanIntent, and also by getDatabaseUpdateIntent and
     * getCpuCoolerIntent, which ignore their own Context argument. getAppList passes it to
     * AppListCache.load.
     */
    private Context appContext;

    public NotificationScene(Context context) {
        this.appContext = context;
    }

    @Override
    public boolean isPrimaryGuideEnabled(Context context) {
        return HomeGuideManager.getInstance().shouldShowPrimaryGuide(context);
    }

    @Override
    public boolean isSecondaryGuideEnabled(Context context) {
        return HomeGuideManager.getInstance().shouldShowSecondaryGuide(context);

    }

    @Override
    public Intent getNoScanIntent(String str) {
        Intent intent = new Intent(this.appContext, AvFastScanActivity.class);
        intent.putExtra("key_notification", str);
        intent.putExtra("key_statistic_constants_name", "Antivirus");
        intent.putExtra("key_statistic_constants_type", "TooDayNoScan");
        intent.addFlags(335577088);
        return intent;
    }

    @Override
    public Intent getAppLockIntroIntent(String str) {
        Intent intent = new Intent(this.appContext, AppLockIntroActivity.class);
        // setFlags replaces every flag on the intent, and it runs only when the stored context is
        // not an Activity, so an Activity context leaves the intent without these flags.
        if (!(this.appContext instanceof Activity)) {
            intent.setFlags(268435456);
        }
        intent.putExtra("key_notification", str);
        return intent;
    }

    @Override
    public Intent getNotificationCleanIntent(String str) {
        Intent intent = new Intent(this.appContext, NotificationCleanActivity.class);
        if (!(this.appContext instanceof Activity)) {
            intent.setFlags(268435456);
        }
        intent.putExtra("key_notification", str);
        // addFlags ORs onto whatever setFlags left, so the final flags differ depending on whether
        // the stored context is an Activity.
        intent.addFlags(67108864);
        return intent;
    }

    @Override
    public Intent getHomeIntent(Context context, String str) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(335577088);
        intent.putExtra("key_notification", str);
        return intent;
    }

    @Override
    public Intent getDatabaseUpdateIntent(Context context, String str) {
        Intent intent = new Intent(this.appContext, AvFastScanActivity.class);
        // This intent targets the same activity as getNoScanIntent but adds an integer source
        // marker and sets no launch flags.
        intent.putExtra("INTENT_EXTRA_FROM_NOTIFICATION", 1);
        intent.putExtra("key_statistic_constants_name", "Antivirus");
        intent.putExtra("key_statistic_constants_type", "DatabaseUpdate");
        intent.putExtra("key_notification", str);
        return intent;
    }

    @Override
    public Intent getRtpSafetyIntent(Context context, List list, String str) {
        Intent intent = new Intent(context, AvRtpSafetyActivity.class);
        intent.addFlags(335577088);
        intent.putExtra("INTENT_ACTION_AV_RTP_SAFE_TIPS", 1);
        // The cast fails with ClassCastException unless the caller passes an ArrayList (or null),
        // and the elements must be Parcelable for the extra to be written.
        intent.putParcelableArrayListExtra("extra_list", (ArrayList) list);
        intent.putExtra("key_statistic_constants_name", "SafetyInspectionPageShow");
        // This second addFlags is ORed with the earlier one, so bits already set stay set.
        intent.addFlags(335544320);
        intent.putExtra("key_notification", str);
        return intent;
    }

    @Override
    public Intent getWifiScanIntent(Context context, String str) {
        Intent intent = new Intent(context, WifiScanActivity.class);
        intent.addFlags(268435456);
        intent.putExtra("key_notification", str);
        // Here "from" is a String, whereas the battery and CPU intents store an int under the same
        // key; receivers must read the type that matches their sender.
        intent.putExtra("from", "FROM_NOTIFICATION");
        intent.putExtra("key_statistic_constants_from_source", "Notification");
        intent.putExtra("key_statistic_constants_name", "Wifi Security");
        intent.putExtra("key_statistic_constants_type", "WiFiStrange");
        return intent;

    }

    @Override
    public List getAppList() {
        // Loads lazily, only while the shared cache is empty, so a load that finds nothing is
        // retried on every call. The shared list object itself is returned, so caller changes
        // affect the cache.
        if (AppListCache.apps.size() == 0) {
            AppListCache.load(this.appContext);
        }
        return AppListCache.apps;

    }

    @Override
    public Intent getWhatsAppCleanIntent(String str) {

        Intent intent = new Intent(this.appContext, AppCleanActivity.class);
        intent.addFlags(268435456);
        intent.putExtra("key_should_goback_home", true);
        intent.putExtra("extra_key_app_clean_package", "com.whatsapp");
        intent.putExtra("key_statistic_constants_from_source", "Notification");
        intent.putExtra("key_notification", str);
        return intent;

    }

    @Override
    public boolean isInUi(Context context) {
        return BoosterApplication.isInUi(context);
    }

    @Override
    public long getNotInUiTime(Context context) {
        // Returns 0 when no time has been stored yet.
        return PrefsUtils.getLong(context, "sp_key_is_not_in_ui_time", 0L);
    }

    @Override
    public Intent getFrozenAppIntent(Context context, String str) {
        Intent intent = new Intent(context, BatterySaverActivity.class);
        CpuOptimizeLauncher.setStatisticExtras(intent, "Power Saver", "FrozenApp");
        // BatterySaverActivity is reached from both this method and getPowerConsumptionIntent. The
        // int "from" value (3 here, 1 there) tells the two sources apart.
        intent.putExtra("from", 3);
        intent.putExtra("key_statistic_constants_from_source", "Notification");
        intent.addFlags(335577088);
        intent.putExtra("key_notification", str);
        return intent;

    }

    @Override
    public Intent getCpuCoolerIntent(Context context, String str) {
        // Built from the stored context, not the passed one, and tagged with "from" value 2.
        Intent intent = new Intent(this.appContext, CpuScanActivity.class);
        intent.addFlags(335577088);
        CpuOptimizeLauncher.setStatisticExtras(intent, "Cpu Cooler", "OverHeat");
        intent.putExtra("key_statistic_constants_from_source", "Notification");
        intent.putExtra("from", 2);
        intent.putExtra("key_notification", str);
        return intent;

    }

    @Override
    public Intent getMemoryBoostIntent(Context context, String str) {
        Intent intent = new Intent(context, NotificationBoostActivity.class);
        intent.addFlags(335577088);
        intent.putExtra("key_notification", str);
        CpuOptimizeLauncher.setStatisticExtras(intent, "Memory Boost", "PhoneSlowly");
        return intent;

    }

    @Override
    public void startCoreService(Context context, String str) {
        try {
            Intent intent = new Intent(context, CoreService.class);
            // The caller's string becomes the action that CoreService receives. setPackage keeps
            // the intent within this app, and any failure to start is swallowed silently.
            intent.setAction(str);
            intent.setPackage(context.getPackageName());
            CoreServiceManager.getInstance(context.getApplicationContext()).startService(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public Intent getNotificationCleanIntroIntent(Context context, String str) {
        // NotificationIntents.create decides the flags and extras for the intents built this way,
        // and the same helper serves getNotifySecurityIntroIntent and getRubbishScanIntent.
        return NotificationIntents.create(context, NCIntroActivity.class, str);
    }

    @Override
    public Intent getNotifySecurityIntroIntent(Context context, String str) {
        return NotificationIntents.create(context, NotifySecurityIntroActivity.class, str);
    }

    @Override
    public Intent getPowerConsumptionIntent(Context context, String str) {
        Intent intent = new Intent(context, BatterySaverActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("key_statistic_constants_from_source", "Notification");
        intent.addFlags(335577088);
        intent.putExtra("key_notification", str);
        CpuOptimizeLauncher.setStatisticExtras(intent, "Power Saver", "AppConsumptionPower");
        return intent;
    }

    @Override
    public Intent getRubbishScanIntent(String str) {
        return NotificationIntents.create(appContext, RubbishScanningActivity.class, str);
    }

    @Override
    public boolean isNotificationCleanEnabled(Context context) {
        return NotificationSettings.isCleanEnabled(context);
    }

    @Override
    public boolean isNotificationListenerEnabled(Context context) {
        return NotificationSettings.isListenerEnabled(context);
    }

    @Override
    public boolean canEntry(Context context) {
        // Returns false until the preference has been written.
        return PrefsUtils.getBoolean(context, "key_can_entry", false);
    }

    @Override
    public boolean hasManyHistories(Context context) {
        // Loads every record just to count them. The threshold is strict, so 101 records give true
        // and 100 give false, and a null result counts as no history.
        List<NotificationHistory> all = new NotificationHistoryDao(context).getAll();
        if (all != null) {
            return all.size() > 100;
        } else {
            return false;
        }
    }

    @Override
    public List<String> getHistoryPackages(Context context) {
        List<NotificationHistory> all = new NotificationHistoryDao(context).getAll();
        // The HashSet removes duplicates, and the loop stops once three distinct packages are
        // collected. For records a, a, b, c, d it yields a, b and c, in HashSet order rather than
        // history order. A null result yields an empty list.
        HashSet<String> packages = new HashSet<>();
        if (all == null) {
            return new ArrayList<String>(packages);
        }
        for (NotificationHistory history : all) {
            packages.add(history.packageName);
            if (packages.size() == 3) break;
        }
        return new ArrayList<String>(packages);
    }
}
