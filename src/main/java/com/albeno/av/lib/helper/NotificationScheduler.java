/*
 * Decides in the background whether to update the virus database, scan or notify.
 * scheduleNotificationCheck stops early when NetworkStatus reports status 0 or when the time is
 * outside the configured window. Otherwise it asks for update info, then starts an automatic
 * download if auto update is on, or shows a notification. checkScanNotification compares stored
 * scan and notification timestamps with an interval chosen by the last notification response. Each
 * branch of both checks ends by calling invokeCallback.
 */
package com.albeno.av.lib.helper;

import android.app.NotificationManager;
import android.content.Context;

import com.albeno.av.lib.bean.UpdateInfo;

import taltetra.Callback;
import taltetra.NetworkStatus;
import taltetra.Prefs;
import taltetra.PrefsUtils;
import taltetra.ScanListener;
import taltetra.TaskRunner;
import taltetra.TimeUtils;
import taltetra.UpdateListener;
import taltetra.ConfigReader2;

public class NotificationScheduler {

    /**
     * Fallbacks used by getScanInterval1 and getScanInterval2 when the prefs hold no value.
     */
    private static final long defaultScanInterval1 = TimeUtils.toMillis(5);
    private static final long defaultScanInterval2 = TimeUtils.toMillis(5);
    private static final long defaultScanInterval3 = TimeUtils.toMillis(7);

    /*
     * True when nothing is stored yet or the last notification was pressed.
     * Decides which scan interval is used.
     */
    public static boolean shouldShowNotification(Context context) {
        // -1 means nothing has been stored, which counts the same as a press.
        int lastPressed = Prefs.getInt(context,
                "SP_LAST_NOTIFICATION_PRESSED", -1);
        return lastPressed == -1 || lastPressed == 1;
    }

    /**
     * Stored as 1 or 0, so a value that was never set (-1) can be told apart from "not pressed".
     */
    public static void setNotificationPressed(Context context, boolean pressed) {
        int value = pressed ? 1 : 0;
        Prefs.setInt(context, "SP_LAST_NOTIFICATION_PRESSED", value);
    }

    public static long getLastNotifiedScan(Context context) {
        // -1L when no notified scan time has been stored.
        return Prefs.getLong(context, "SP_LAST_NOTIFIED_SCAN", -1L);
    }

    public static void setLastCheckUpdateNotification(Context context, long time) {
        Prefs.setLong(context, "SP_LAST_CHECK_UPDATE_NOTIFICATION", time);
    }

    /**
     * Reports hasUpdate true only when info is non-null and dbUpdateStatus is 1. The check time is
     * stored only after a result arrives, not after onError.
     */
    public static void checkForUpdate(final Context context, final UpdateCallback callback) {
        NetworkStatus.startUpdate(new UpdateListener() {

            @Override
            public void onError(int code) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onUpdateInfo(UpdateInfo info) {
                boolean hasUpdate = (info != null && info.dbUpdateStatus == 1);
                if (callback != null) {
                    callback.onResult(hasUpdate);
                }
                NotificationScheduler.setLastCheckUpdateNotification(context, System.currentTimeMillis());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Starts the download with no progress handling. -1 does nothing. 0 only calls finishScan. Any
     * other code cancels the notification and then calls finishScan.
     */
    private static void startAutoScan(final Context context) {
        NetworkStatus.startScan(new ScanListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinish(int errorCode) {
                switch (errorCode) {
                    case -1:
                        break;
                    case 0:
                        NetworkStatus.finishScan(context);
                        break;
                    default:
                        NotificationHelper.cancelNotification(context);
                        NetworkStatus.finishScan(context);
                        break;
                }
            }
        });
    }

    /**
     * Runs on a TaskRunner background task and signals callback once the decision is made.
     */
    public static void scheduleNotificationCheck(final Context context, final Callback callback) {
        TaskRunner.runInBackground(new Runnable() {

            @Override
            public void run() {
                // Status 0 ends the check before any window or network work.
                int networkStatus = NetworkStatus.getStatus(context);
                if (networkStatus == 0) {
                    invokeCallback(callback);
                    return;
                }
                boolean inRange = isInNotificationTimeRange(context);
                if (!inRange) {
                    invokeCallback(callback);
                    return;
                }
                checkForUpdate(context, new UpdateCallback() {

                    @Override
                    public void onResult(boolean hasUpdate) {
                        // With no update, any notification already shown is cancelled.
                        if (!hasUpdate) {
                            NotificationHelper.cancelNotification(context);
                            invokeCallback(callback);
                            return;
                        }
                        // The notification is shown only when auto update is off; otherwise the
                        // update is downloaded at once and no notification is shown.
                        boolean autoUpdateEnabled = ProtectionHelper.isAutoUpdateEnabled(context);
                        if (autoUpdateEnabled) {
                            startAutoScan(context);
                        } else {
                            NotificationHelper.showNotification(context);
                        }
                        invokeCallback(callback);
                    }


                    @Override
                    public void onFailure() {
                        invokeCallback(callback);
                    }
                });
            }
        });
    }

    public static interface UpdateCallback {
        public void onResult(boolean hasUpdate);

        public void onFailure();
    }

    /**
     * Null callbacks are allowed and skipped.
     */
    private static void invokeCallback(Callback callback) {
        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * Reads the last scan time and the last notified-scan time and tests both against one interval
     * on a background task.
     */
    public static void checkScanNotification(final Context context, final Callback callback) {
        TaskRunner.runInBackground(new Runnable() {

            @Override
            public void run() {
                int networkStatus = NetworkStatus.getStatus(context);
                if (networkStatus == 0) {
                    invokeCallback(callback);
                    return;
                }
                long now = System.currentTimeMillis();
                long lastScan = NetworkStatus.getLastScanTime();
                long lastNotifiedScan = getLastNotifiedScan(context);
                long scheduledInterval = 0;
                boolean needsScan;
                boolean needsNotify;
                // Pressed or never set uses interval 1; otherwise interval 2.
                if (shouldShowNotification(context)) {
                    scheduledInterval = getScanInterval1(context);
                } else {
                    scheduledInterval = getScanInterval2(context);
                }
                boolean inRange = isInNotificationTimeRange(context);
                // Due when no scan is recorded, the interval has passed, or the clock went
                // backwards. For example, with an interval of 5000 and now - lastScan = 6000,
                // needsScan is true.
                if (lastScan <= 0 || (now - lastScan > scheduledInterval || now - lastScan < 0)) {
                    needsScan = true;
                } else {
                    needsScan = false;
                }

                if (lastNotifiedScan <= 0 || (now - lastNotifiedScan > scheduledInterval || now - lastNotifiedScan < 0)) {
                    needsNotify = true;
                } else {
                    needsNotify = false;
                }
                if (inRange && needsScan && needsNotify) {
                    invokeCallback(callback);
                    return;
                }
                invokeCallback(callback);
            }
        });
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static long getScanInterval1(Context context) {
        return PrefsUtils.getLong(context,
                "av_notify_scan_interval_1", defaultScanInterval1);
    }

    private static long getScanInterval2(Context context) {
        return PrefsUtils.getLong(context,
                "av_notify_scan_interval_2", defaultScanInterval2);
    }

    /**
     * Reads the start and end strings from anti_virus_t.prop. TimeUtils.parseTimes falls back to
     * 12, 0 and 21, 0, and the first two elements of each array go to TimeUtils.isInRange. A null
     * or short array returns false.
     */
    private static boolean isInNotificationTimeRange(Context context) {
        String start = ConfigReader2.getString(context,
                "anti_virus_t.prop",
                "av_notification_time_range_start", null);
        String end = ConfigReader2.getString(context,
                "anti_virus_t.prop",
                "av_notification_time_range_end", null);
        int[] startArr = TimeUtils.parseTimes(start, 12,
                0);
        int[] endArr = TimeUtils.parseTimes(end, 21,
                0);
        if (startArr == null || endArr == null || startArr.length < 2 || endArr.length < 2) {
            return false;
        }
        return TimeUtils.isInRange(startArr[0], startArr[1], endArr[0], endArr[1]);
    }
}
