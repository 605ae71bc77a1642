/*
 * Keeps protection settings in Prefs and runs database updates with no dialogs. Real-time
 * protection and auto update are stored as ints, where -1 means never set. checkAndUpdateDb
 * updates at most once a day, and only with network and auto update on; updateDbSilently only
 * needs network. Both pass an available update to startDbUpdate, which uses static flags to refuse
 * overlapping runs, starts the download, and reports through handleUpdateResult and the callback.
 * Request code 100 shows a success toast; 101 does not.
 */
package com.albeno.av.lib.helper;

import android.content.Context;
import android.os.SystemClock;

import com.albeno.av.R;
import com.albeno.av.lib.bean.UpdateInfo;
import com.albeno.av.lib.db.upload.UploadTask;
import com.albeno.av.ui.rtp.RtpService;
import com.ui.lib.customview.CustomToast;

import taltetra.ActionDispatcher;
import taltetra.Callback;
import taltetra.NetworkStatus;
import taltetra.NetworkUtils;
import taltetra.Prefs;
import taltetra.PrefsUtils;
import taltetra.ScanListener;
import taltetra.TaskRunner;
import taltetra.UpdateListener;

public class ProtectionHelper {

    private static final long ONE_DAY = 1000L * 60 * 60 * 24;

    public static void setIgnoreSafetyAdvice(Context context, boolean value) {
        Prefs.setBoolean(context, "sp_key_ignore_safety_advice", value);

    }

    public static boolean isIgnoreSafetyAdvice(Context context) {
        return Prefs.getBoolean(context, "sp_key_ignore_safety_advice", false);
    }

    /**
     * With a null context nothing is stored, but enabling still clears the ignore flag and the
     * service is still refreshed.
     */
    public static void setRealTimeProtection(Context context, boolean enabled) {
        if (context != null) {
            int value = enabled ? 1 : 0;
            Prefs.setInt(context, "PREF_KEY_REAL_TIME_PROTECTION", value);
        }
        if (enabled) {
            setIgnoreSafetyAdvice(context, false);
        }
        RtpService.refresh(context);
    }

    /**
     * True only when protection is off and the user has not chosen to ignore the advice.
     */
    public static boolean needsRealTimeProtection(Context context) {
        if (isRealTimeProtectionEnabled(context)) {
            return false;
        } else {
            if (isIgnoreSafetyAdvice(context)) {
                return false;
            }
            return true;
        }
    }

    public static boolean isRealTimeProtectionEnabled(Context context) {
        int value = Prefs.getInt(context, "PREF_KEY_REAL_TIME_PROTECTION", -1);
        int defaultEnable = PrefsUtils.getInt(context, "av_rtp_default_enable");
        // An unset value (-1) counts as enabled only when av_rtp_default_enable is 1. For example,
        // value -1 with default 0 gives false.
        if (defaultEnable == 1) {
            return value == -1 || value == 1;
        } else {
            return value == 1;
        }
    }

    public static void setAutoUpdateEnabled(Context context, boolean enabled) {
        if (context != null) {
            int value = enabled ? 1 : 0;
            Prefs.setInt(context, "PREF_KEY_DB_AUTO_UPDATE", value);
        }
    }

    public static boolean isAutoUpdateEnabled(Context context) {
        int value = Prefs.getInt(context, "PREF_KEY_DB_AUTO_UPDATE", -1);
        // Unlike real-time protection, an unset value always counts as enabled.
        return value == -1 || value == 1;
    }

    public static void checkAndUpdateDb(final Context context, final Callback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            invokeCallback(callback);
            return;
        }
        boolean autoUpdateEnabled = isAutoUpdateEnabled(context);
        if (!autoUpdateEnabled) {
            invokeCallback(callback);
            return;
        }
        long lastUpdate = Prefs.getLong(context, "PREF_KEY_LAST_UPDATE", -1L);
        long now = System.currentTimeMillis();

        boolean needsUpdate;
        // Due when no update time is stored, more than ONE_DAY has passed, or the clock went
        // backwards. For example, a last update 25 hours ago is due.
        if (lastUpdate < 0 || now - lastUpdate > ONE_DAY || now - lastUpdate < 0) {
            needsUpdate = true;
        } else {
            needsUpdate = false;
        }
        if (!needsUpdate) {
            invokeCallback(callback);
            return;
        }

        NetworkStatus.startUpdate(new UpdateListener() {

            @Override
            public void onError(int code) {
                // A failed check also records the time, so the next attempt waits a day.
                Prefs.setLong(context, "PREF_KEY_LAST_UPDATE", now);
                invokeCallback(callback);
            }

            @Override
            public void onUpdateInfo(UpdateInfo info) {
                boolean hasUpdate = (info != null && info.dbUpdateStatus == 1);
                Prefs.setLong(context, "PREF_KEY_LAST_UPDATE", now);
                if (!hasUpdate) {
                    invokeCallback(callback);
                    return;
                }
                // 101 marks this path, so a success shows no toast.
                startDbUpdate(context, 101, callback);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Skips the auto-update setting and the daily limit. An error stores no time; any result does.
     */
    public static void updateDbSilently(final Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        final long now = System.currentTimeMillis();
        NetworkStatus.startUpdate(new UpdateListener() {

            @Override
            public void onError(int code) {

            }

            @Override
            public void onUpdateInfo(UpdateInfo info) {
                boolean hasUpdate = (info != null && info.dbUpdateStatus == 1);
                Prefs.setLong(context, "PREF_KEY_LAST_UPDATE", now);
                if (!hasUpdate) {
                    return;
                }
                startDbUpdate(context, 100, null);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Shared by both update paths. The start time uses elapsedRealtime, so wall-clock changes do
     * not affect the one-hour timeout.
     */
    private static long updateStartTime;
    private static boolean updateInProgress;

    private static void startDbUpdate(final Context context,
                                      final int requestCode,
                                      final Callback callback) {
        long now = SystemClock.elapsedRealtime();
        // an update flagged as running for over an hour is treated as finished
        if (now - updateStartTime > 60 * 60 * 1000) {
            updateInProgress = false;
        }
        // A skipped run never invokes its callback.
        if (updateInProgress) {
            return;
        }
        ScanListener listener = new ScanListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinish(int errorCode) {
                // The flag is cleared before the result is handled, so a new run can start even
                // from within the callback.
                updateInProgress = false;
                handleUpdateResult(context, errorCode, requestCode);
                if (errorCode == -1) {
                    ActionDispatcher.dispatchAction(context, 10364, 1);
                } else if (errorCode != 0) {
                    ActionDispatcher.dispatchAction(context, 10363, 1);
                }
                invokeCallback(callback);
            }
        };
        // The flag and start time are set before startScan, so a second call made meanwhile
        // returns early.
        updateInProgress = true;
        updateStartTime = SystemClock.elapsedRealtime();
        NetworkStatus.startScan(listener);
    }

    /**
     * -1 does nothing. 0 only calls finishScan. Any other code calls finishScan, first posting a
     * success toast to the UI thread when requestCode is 100.
     */
    private static void handleUpdateResult(final Context context, int errorCode, int requestCode) {
        switch (errorCode) {
            case -1:
                break;
            case 0:
                NetworkStatus.finishScan(context);
                break;
            default:
                if (100 == requestCode) {
                    TaskRunner.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            CustomToast toast = new CustomToast(context, 0);
                            toast.show(context.getString(R.string.db_update_result_success));
                        }
                    });
                }
                NetworkStatus.finishScan(context);
                break;
        }
    }

    /**
     * Builds and runs UploadTask on a background task; results go to listener.
     */
    public static void uploadData(final Context context, UploadTask.Listener listener) {
        TaskRunner.runInBackground(new Runnable() {

            @Override
            public void run() {
                UploadTask task = new UploadTask(context);
                task.upload(listener);
            }
        });
    }

    private static void invokeCallback(Callback callback) {
        if (callback != null) {
            callback.onDone();
        }
    }
}
