/*
 * Reacts to system and app-defined broadcasts by scheduling numbered handler messages or posting
 * notifications, and runs a chain of scan tasks when a start command asks for it. One
 * BroadcastReceiver is registered under three filters. Plain system events become delayed
 * messages, whose handler debounces state checks and lets only one first scan start until
 * scanRunning is cleared. The app's own av_ and wifi_ actions build NotificationData on the spot.
 * handleStartCommand refreshes network and database-update state before it runs the scans or a
 * state check, and the handler runs on the Looper of the thread that constructs this object.
 */
package com.notification.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.albeno.global.utils.PrefsUtils;

import taltetra.ConfigReader2;
import taltetra.IntervalUnit;
import taltetra.NetworkStatus;
import taltetra.NotificationData;
import taltetra.NotificationHelper;
import taltetra.PrimaryScanTask;
import taltetra.ScanRecords;
import taltetra.ScanTask;
import taltetra.SecondaryScanTask;
import taltetra.TertiaryScanTask;
import taltetra.VersionUtils;

import java.util.List;
import java.util.Locale;

public class SceneManager {
    private final Context context;
    /**
     * Set when message 1 starts the first scan, and cleared only by the primary task's finish
     * callback in runScanTasks, so screen-off and package events that arrive meanwhile start no
     * second scan.
     */
    private boolean scanRunning = false;

    public SceneManager(Context context) {
        this.context = context;
        // The time is stored only once, on first construction; a stored value of zero or less
        // counts as unset, so later instances keep the first time.
        long sceneTime = PrefsUtils.getLong(context, "key_notification_scene_time", 0L);
        if (sceneTime <= 0) {
            PrefsUtils.putLong(context, "key_notification_scene_time", System.currentTimeMillis());
        }
        initScanTime(context);
    }

    /**
     * Needs no SceneManager instance; the event string is passed straight to SceneHelper's
     * startCoreService.
     */
    public static void forwardEvent(Context context, String event) {
        SceneHelper.getHelper().startCoreService(context, event);
    }

    // Seeds the "key_all" record 90 minutes in the past when none exists yet.
    private void initScanTime(Context context) {
        String tag = "key_all";
        long last = ScanRecords.getInstance().getLastTime(context, tag);
        if (last == 0) {
            // The gap is in seconds, because the record on the next line is built from
            // currentTimeMillis() / 1000.
            long hourGap = 90 * 60;
            ScanRecords.getInstance().saveRecord(context, tag, 0, System.currentTimeMillis() / 1000 - hourGap);
        }
    }

    /**
     * Registers the one eventReceiver under three filters. Each registration has its own try, so
     * an exception from one is dropped and the others still run.
     */
    public void registerReceivers() {
        IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry a package: data URI, and an intent with data matches only a
        // filter that names its scheme. Without this line none of the three package actions would
        // arrive, and for the same reason they cannot share the scheme-less filters below.
        filter.addDataScheme("package");
        try {
            register(filter);
        } catch (Exception ignored) {
        }
        IntentFilter power = new IntentFilter();
        power.addAction(Intent.ACTION_SCREEN_OFF);
        power.addAction(Intent.ACTION_SCREEN_ON);
        power.addAction(Intent.ACTION_POWER_CONNECTED);
        power.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        power.addAction("com.notification.scene.av_safe_app");
        power.addAction("com.notification.scene.av_new_virus");
        power.addAction("com.notification.scene.av_updated_virus");
        power.addAction("com.notification.scene.wifi_danger");
        power.addAction("com.notification.scene.wifi_unfamiliar");
        try {
            register(power);
        } catch (Exception ignored) {
        }
        IntentFilter battery = new IntentFilter();
        battery.addAction(Intent.ACTION_BATTERY_LOW);
        battery.addAction(Intent.ACTION_BATTERY_OKAY);
        try {
            register(battery);
        } catch (Exception ignored) {
        }
    }

    // Since Android 13 a receiver of the app's own actions must say whether others may send them.
    private void register(IntentFilter filter) {
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(eventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(eventReceiver, filter);
        }
    }

    /**
     * Maps each action either to a numbered handler message or, for the app's own av_ and wifi_
     * actions, directly to a notification; any action not listed, PACKAGE_ADDED included, falls to
     * the last branch.
     */
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            Context application = context.getApplicationContext();
            if (Intent.ACTION_SCREEN_OFF.equals(action)
                    || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                    || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                // Screen off, package removal and package replacement all lead to the same guarded
                // first scan, 30 seconds later.
                handler.sendEmptyMessageDelayed(1, 30 * 1000);
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // Schedules a state check two minutes after the screen turns on.
                handler.sendEmptyMessageDelayed(2, 2 * 60 * 1000);
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                // Only the home-key reason schedules a check; other dismissal reasons are ignored.
                if (reason != null && reason.equals("homekey")) {
                    handler.sendEmptyMessageDelayed(5, 30 * 1000);
                }
            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                // nothing to do for power connected
            } else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
                // nothing to do for low battery
            } else if (Intent.ACTION_BATTERY_OKAY.equals(action)) {
                handler.sendEmptyMessage(4);
            } else if ("com.notification.scene.av_safe_app".equals(action)) {
                // A missing or empty list returns without notifying. With three apps in the list,
                // count is 3, and the string "3" becomes both the extra and the title argument.
                List safeList = intent.getParcelableArrayListExtra("safe_app_list");
                if (safeList == null || safeList.size() == 0) {
                    return;
                }
                int count = safeList.size();
                String size = String.valueOf(count);
                String infoKey = "key_rt_av_safe_check";
                int notifyId = SceneHelper.getNotificationId(context, 0, 1);
                // Posted directly through NotificationHelper, so unlike the virus and Wi-Fi
                // branches this one is not gated by ScanRecords.canNotify and does not go through
                // SceneHelper.showNotification.
                NotificationHelper.show(context, new NotificationData.Builder().setKey(infoKey).setNotifyId(notifyId)
                        .setExtra((Object) String.valueOf(count))
                        .setTitle(application.getString(R.string.string_rtp_safety_title_notify, size))
                        .setContent(application.getString(R.string.av_rt_protection))
                        .setTitleRes(R.string.string_rtp_safety_title)
                        .setButtonText(application.getString(R.string.string_check))
                        .setNotifyType(2004)
                        .setIntent(SceneHelper.getHelper().getRtpSafetyIntent(context, safeList, infoKey)).build());
            } else if ("com.notification.scene.av_new_virus".equals(action)) {
                boolean newVirus = ScanRecords.getInstance().canNotify(SceneManager.this.context);
                if (newVirus) {
                    // Both timing values come from the config file with a default of 24, and
                    // setTimeUnit below makes them hours.
                    int activeTime = ConfigReader2.getInt(context, "notification_scene_global.prop",
                            "virus.have.new.version.fun", 24);
                    int alarmTime = ConfigReader2.getInt(context, "notification_scene_global.prop",
                            "virus.have.new.version.notification", 24);
                    int notifyId = SceneHelper.getNotificationId(context, 23, 24);
                    SceneHelper.showNotification(new NotificationData.Builder().setKey("key_new_anti_virus_data")
                            .setNotifyId(notifyId)
                            .setLevel(0)
                            .setActiveTime(activeTime)
                            .setAlarmTime(alarmTime)
                            .setTimeUnit(IntervalUnit.HOURS)
                            .setTitle(application.getString(R.string.db_update_dialog_title_update_available))
                            .setTitleRes(R.string.db_update_dialog_title_update_available)
                            .setButtonText(application.getString(R.string.string_update_now))
                            .setIntent(SceneHelper.getHelper().getDatabaseUpdateIntent(application, "key_new_anti_virus_data"))
                            .setNotifyType(2002)
                            .build());
                }
            } else if ("com.notification.scene.av_updated_virus".equals(action)) {
                AntiVirusController.VirusDbUpdater.notifyUpdated(application);
            } else if ("com.notification.scene.wifi_danger".equals(action)) {
                boolean scanFirst = ScanRecords.getInstance().canNotify(SceneManager.this.context);
                if (!scanFirst) {
                    return;
                }
                String infoKey = "key_wifi_exception";
                int notifyId = SceneHelper.getNotificationId(application, 2, 3);
                // The localized exception string serves as the format pattern, with the app name
                // as its argument.
                String title = String.format(Locale.US,
                        context.getString(R.string.string_wifi_notification_find_exception),
                        context.getString(R.string.string_app_name));
                SceneHelper.showNotification(new NotificationData.Builder().setKey(infoKey)
                        .setNotifyId(notifyId)
                        .setLevel(1)
                        .setActiveTime(0)
                        .setAlarmTime(0)
                        .setTimeUnit(IntervalUnit.HOURS)
                        .setTitle(title)
                        .setTitleRes(R.string.string_wifi_notification_find_exception)
                        .setButtonText(application.getString(R.string.str_review))
                        .setIntent(SceneHelper.getHelper().getWifiScanIntent(application, infoKey))
                        .setNotifyType(8009).build());
            } else if ("com.notification.scene.wifi_unfamiliar".equals(action)) {
                boolean scanFirst = ScanRecords.getInstance().canNotify(SceneManager.this.context);
                if (!scanFirst) {
                    return;
                }
                String infoKey = "key_wifi_strange";
                int notifyId = SceneHelper.getNotificationId(application, 3, 4);
                SceneHelper.showNotification(new NotificationData.Builder().setKey(infoKey)
                        .setNotifyId(notifyId)
                        .setLevel(1)
                        .setActiveTime(24)
                        .setAlarmTime(24)
                        .setTimeUnit(IntervalUnit.HOURS)
                        .setTitle(context.getString(R.string.string_wifi_notification_fun_notice))
                        .setTitleRes(R.string.string_wifi_notification_fun_notice)
                        .setButtonText(application.getString(R.string.string_scan))
                        .setIntent(SceneHelper.getHelper().getWifiScanIntent(application, infoKey))
                        .setNotifyType(8009).build());
            } else {
                handler.sendEmptyMessageDelayed(2, 0);
            }
        }
    };
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs SceneManager, and that thread must have one. Messages 1, 2, 4 and 5 are handled;
     * any other number is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // start the first scan only once until it reports back
                    if (!scanRunning) {
                        scanRunning = true;
                        SceneHelper.startFirstScan(context);
                    }
                    break;
                case 2:
                    // Dropping queued copies first turns bursts into a single check. For example,
                    // a screen-on message due in two minutes is discarded when an immediate
                    // message 2 from the receiver's last branch is handled before it.
                    removeMessages(2);
                    SceneHelper.checkState(context);
                    break;
                case 4:
                    NotificationHelper.cancel(context, 1004);
                    SceneHelper.getDefault().reset("key_battery_20_percent");
                    break;
                case 5:
                    // This is the same debounce as message 2 but on its own code, so home-key
                    // checks and screen-on checks never cancel each other.
                    removeMessages(5);
                    SceneHelper.checkState(context);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created lazily in runScanTasks and reused on later runs; the running flag on each one stops
     * a new run while any of them is still busy.
     */
    ScanTask secondaryTask = null;
    ScanTask tertiaryTask = null;
    ScanTask primaryTask = null;

    /**
     * Returns without starting anything if an existing task is still running: the primary task is
     * checked first, then the secondary and tertiary tasks when permission is held. Without
     * permission, the primary task starts without linking the other two here.
     */
    private void runScanTasks() {
        if (primaryTask == null) {
            primaryTask = new PrimaryScanTask(context);
        } else {
            if (primaryTask.running) {
                return;
            }
        }
        if (hasPermission(this.context)) {
            if (secondaryTask == null) {
                secondaryTask = new SecondaryScanTask(context);
            } else {
                if (secondaryTask.running) {
                    return;
                }
            }
            if (tertiaryTask == null) {
                tertiaryTask = new TertiaryScanTask(context);
            } else {
                if (tertiaryTask.running) {
                    return;
                }
            }
            // chain: primary -> secondary -> tertiary
            primaryTask.setNext(secondaryTask);
            secondaryTask.setNext(tertiaryTask);
        }
        if (primaryTask != null) {
            // A new callback is set on every run; its onFinish is the only place in this class
            // that clears scanRunning, which lets message 1 start a scan again.
            primaryTask.setCallback(new ScanTask.Callback() {
                @Override
                public void onFinish() {
                    scanRunning = false;
                }
            });
            primaryTask.start();
        }
    }

    /**
     * True when runtime permissions are not required on this version, or when the check on
     * PermissionConstants.PERMISSIONS passes.
     */
    private boolean hasPermission(Context context) {
        return !VersionUtils.needsRuntimePermission()
                || com.k.permission.PermissionUtils.hasPermissions(context, com.ui.lib.permission.PermissionConstants.PERMISSIONS);
    }

    /**
     * Every non-null intent refreshes state before dispatch, whatever its action; a null intent
     * does nothing, and 0 is returned in every case.
     */
    public int handleStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            refreshState();
            if ("com.notification.scene.scan_anti_virus".equals(action)) {
                runScanTasks();
            } else if ("com.notification.scene.test".equals(action)) {
                SceneHelper.checkState(context);
            }
        }
        return 0;
    }

    private void refreshState() {
        // The static flag is recomputed on every start command and is true exactly when
        // NetworkStatus reports 0.
        AntiVirusController.ScanFlags.networkEmpty = NetworkStatus.getStatus(context) == 0;
        AntiVirusController.VirusDbUpdater.checkUpdate(context);
    }

    /**
     * One call removes every filter registered for eventReceiver. The exception thrown when the
     * receiver was never registered is dropped.
     */
    public void unregisterReceivers() {
        if (eventReceiver != null) {
            try {
                context.unregisterReceiver(eventReceiver);
            } catch (Exception ignored) {
            }
        }
    }
}
