/*
 * Drives a user-started virus database update through dialogs. requestUpdate posts 101, and the
 * handler runs startUpdate, which shows a loading dialog and asks NetworkStatus for update info.
 * The resulting listener posts 105 to close the loader and 102 to show a dialog chosen by
 * dbUpdateStatus. Choosing to update posts 103, which starts the download; its scan callbacks post
 * 106 to show progress, 107 to move it and 108 on failure. Each dialog is built once and cached in
 * a field, and the listener callbacks reach the dialogs only through messages to a main-looper
 * handler.
 */
package com.albeno.av.lib.helper;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.albeno.av.R;
import com.albeno.av.lib.bean.UpdateInfo;
import com.albeno.av.ui.activity.AvFastScanActivity;
import com.albeno.global.utils.SharedPref;

import taltetra.ActionDispatcher;
import taltetra.ConfirmDialog;
import taltetra.DialogManager;
import taltetra.EventTracker;
import taltetra.LoadingDialog;
import taltetra.MemoryFormatter;
import taltetra.NetworkStatus;
import taltetra.ProgressDialog;
import taltetra.ScanListener;
import taltetra.UpdateListener;

import java.util.Locale;

public class DbUpdateController {
    /**
     * Hosts every dialog, supplies every string lookup, and is passed to ActionDispatcher and
     * AvFastScanActivity.
     */
    private Activity activity;
    private ConfirmDialog updateAvailableDialog;
    private ConfirmDialog alreadyUpdatedDialog;
    private ConfirmDialog failedDialog;
    private LoadingDialog progressLoadingDialog;
    /**
     * Set when the loading dialog is cancelled or dismissed, so a later onUpdateInfo result is
     * dropped; showProgressDialog clears it.
     */
    private boolean updateCancelled;
    /**
     * Label passed to EventTracker.logEvent when the update-available dialog is answered;
     * setPageName replaces it.
     */
    private String pageName = "SettingsPage";
    /**
     * Set once the progress dialog is cancelled or dismissed, so later progress does not re-show
     * it and completion does not show the success dialog. It is cleared at each
     * runUpdateWithProgress and again at scan onStart.
     */
    private boolean progressCancelled;
    private ProgressDialog progressDialog;
    private ConfirmDialog upToDateDialog;
    private ConfirmDialog checkFailedDialog;
    private ConfirmDialog resultDialog;
    /**
     * Bound to the main looper, so every case below runs on the UI thread, whatever thread posts
     * the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101: // request update check
                    startUpdate();
                    break;
                case 102: // show check result
                    // obj carries the UpdateInfo passed to onUpdateInfo in startUpdate.
                    UpdateInfo info = (UpdateInfo) msg.obj;
                    // The dialog is picked by info.dbUpdateStatus; see buildResultDialog for the
                    // three handled values.
                    ConfirmDialog dialog = buildResultDialog(info);
                    DialogManager.show(dialog);
                    break;

                case 103: // start db update
                    runUpdateWithProgress();
                    break;
                case 104: // open fast scan
                    // Same actions as the positive button of upToDateDialog, except that the third
                    // action code is 10319 instead of 10318.
                    AvFastScanActivity.start(activity, "Update");
                    ActionDispatcher.dispatchAction(activity, 10049, 1);
                    ActionDispatcher.dispatchAction(activity, 10137, 1);
                    ActionDispatcher.dispatchAction(activity, 10319, 1);
                    break;

                case 105: // dismiss dialog in msg.obj
                    // obj is whichever dialog the sender wants closed: the loading dialog or one
                    // of the result dialogs.
                    Dialog dialog1 = (Dialog) msg.obj;
                    DialogManager.dismiss(dialog1);
                    break;
                case 106: // show update progress
                    // The progress dialog and its listener are built only on the first 106; later
                    // updates reuse them, and progressCancelled decides whether they show.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(activity, activity.getString(R.string.av_dialog_updating_db));
                        // Progress values are read against a maximum of 100.
                        progressDialog.setMax(100);
                        progressDialog.setListener(new ProgressDialog.Listener() {

                            @Override
                            public void onCancel() {
                                progressCancelled = true;
                                DialogManager.dismiss(progressDialog);
                            }

                            @Override
                            public void onProgress(long size) {
                                // Once the user has cancelled or dismissed the dialog, further
                                // progress updates only set the value and leave the dialog closed.
                                if (!progressCancelled) {
                                    DialogManager.show(progressDialog);
                                }
                                if (progressDialog != null) {
                                    progressDialog.setProgress((int) size);
                                }
                            }

                            @Override
                            public void onDismiss() {
                                progressCancelled = true;
                            }

                            @Override
                            public void onComplete() {
                                // A cancelled or dismissed download ends silently, with no success
                                // dialog.
                                if (progressCancelled) {
                                    return;
                                }
                                if (upToDateDialog == null) {
                                    // Built once, so its version text comes from
                                    // NetworkStatus.getDbVersion() at the first completion and is
                                    // reused on later ones.
                                    upToDateDialog = new ConfirmDialog(
                                            activity,
                                            activity.getString(R.string.db_update_result_success),
                                            String.format(Locale.US, activity.getString(R.string.db_update_current_ver_text), NetworkStatus.getDbVersion()),
                                            null,
                                            activity.getString(R.string.string_cancel),
                                            activity.getString(R.string.card_btn_scan_device));
                                    upToDateDialog.setListener(new ConfirmDialog.Listener() {

                                        @Override
                                        public void onPositive() {
                                            DialogManager.dismiss(upToDateDialog);
                                            // The scan button opens the fast scan, labelled
                                            // "Update", and records three actions.
                                            AvFastScanActivity.start(activity, "Update");
                                            ActionDispatcher.dispatchAction(activity, 10049, 1);
                                            ActionDispatcher.dispatchAction(activity, 10137, 1);
                                            ActionDispatcher.dispatchAction(activity, 10318, 1);
                                        }

                                        @Override
                                        public void onNegative() {
                                            DialogManager.dismiss(upToDateDialog);
                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    });
                                }
                                // The progress dialog is closed before the result is shown, so the
                                // two are never stacked.
                                DialogManager.dismiss(progressDialog);
                                DialogManager.show(upToDateDialog);
                            }
                        });
                    }
                    DialogManager.show(progressDialog);
                    break;
                case 107: // update progress value
                    // obj is the boxed int sent by the scan listener's onProgress in
                    // runUpdateWithProgress.
                    int progress = (Integer) msg.obj;

                    if (progressDialog != null) {
                        progressDialog.setProgress(progress, true);
                    }
                    break;
                case 108: // update failed
                    // Sent when the download finishes with error code -1.
                    showUpdateErrorDialog();
                    break;
                case 109: // check failed
                    // Sent when the update check fails with code -1 or -2.
                    showVirusUpdateResult();
                    break;
                default:
                    break;
            }
        }


    };

    /**
     * Shows a single-button dialog whose message is the check-failed text. It is built on first
     * use; the OK button only closes it.
     */
    private void showVirusUpdateResult() {
        String result = activity.getString(R.string.db_update_title_failed);
        if (resultDialog == null) {
            resultDialog = new ConfirmDialog(activity,
                    "病毒更新",
                    result,
                    null, null,
                    activity.getString(R.string.string_ok));
            resultDialog.setMessageSize(14);
            resultDialog.setListener(new ConfirmDialog.Listener() {
                @Override
                public void onPositive() {
                    DialogManager.dismiss(resultDialog);
                }

                @Override
                public void onNegative() {

                }

                @Override
                public void onDismiss() {

                }
            });
        }

        DialogManager.show(resultDialog);
    }

    /**
     * Shows the download-failed dialog. Try again closes it and reruns runUpdateWithProgress
     * directly, without a new check; cancel only closes it.
     */
    private void showUpdateErrorDialog() {

        if (failedDialog == null) {
            failedDialog = new ConfirmDialog(activity,
                    activity.getString(R.string.db_update_result_error), null, null,
                    activity.getString(R.string.string_cancel),
                    activity.getString(R.string.string_try_again));
            failedDialog.setListener(new ConfirmDialog.Listener() {

                @Override
                public void onPositive() {
                    DialogManager.dismiss(failedDialog);
                    runUpdateWithProgress();

                }

                @Override
                public void onNegative() {
                    DialogManager.dismiss(failedDialog);
                }

                @Override
                public void onDismiss() {

                }
            });
        }
        // The progress dialog is closed first so the error dialog does not sit on top of it.
        DialogManager.dismiss(progressDialog);
        DialogManager.show(failedDialog);

    }

    /**
     * Starts the download and turns scan callbacks into handler messages. The success dialog comes
     * from the progress dialog's onComplete, not from onFinish here.
     */
    private void runUpdateWithProgress() {
        progressCancelled = false;
        // progressCancelled is reset both here and in onStart, so a cancel from an earlier run
        // cannot hide this run's dialog.
        NetworkStatus.startScan(new ScanListener() {

            @Override
            public void onStart() {
                progressCancelled = false;
                handler.sendEmptyMessage(106);
            }

            @Override
            public void onProgress(int progress) {
                handler.obtainMessage(107, progress).sendToTarget();
            }

            @Override
            public void onFinish(int errorCode) {
                // -1 posts the failure dialog and records 10362. 0 only calls finishScan. Any
                // other code records 10361 and then calls finishScan.
                if (errorCode == -1) {
                    handler.sendEmptyMessage(108);
                    ActionDispatcher.dispatchAction(activity, 10362, 1);
                } else if (errorCode == 0) {
                    NetworkStatus.finishScan(activity);
                } else {
                    ActionDispatcher.dispatchAction(activity, 10361, 1);

                    NetworkStatus.finishScan(activity);
                }

            }
        });
    }

    /**
     * Resets updateCancelled and shows the loading dialog, building it once. Both cancel and
     * dismiss set the flag, so a check result arriving afterwards is ignored.
     */
    private void showProgressDialog() {
        updateCancelled = false;
        if (progressLoadingDialog == null) {
            progressLoadingDialog = new LoadingDialog(activity);
            progressLoadingDialog.setListener(new LoadingDialog.Listener() {

                @Override
                public void onCancel() {
                    updateCancelled = true;
                }


                @Override
                public void onDismiss() {
                    updateCancelled = true;
                    DialogManager.dismiss(progressLoadingDialog);
                }
            });
        }
        DialogManager.show(progressLoadingDialog);
    }

    /**
     * The controller holds the activity for its whole life, since every dialog and handler case
     * uses it.
     */
    public DbUpdateController(Activity activity) {

        this.activity = activity;
    }

    /**
     * Posts 101 instead of calling startUpdate, so the check always starts on the main thread.
     */
    public void requestUpdate() {
        handler.obtainMessage(101).sendToTarget();
    }

    /**
     * Runs on the main thread via message 101. The loading dialog is shown before the check
     * starts, so a cancel made during the check is seen by updateCancelled.
     */
    private void startUpdate() {
        UpdateListener listener = new UpdateListener() {

            @Override
            public void onUpdateInfo(UpdateInfo info) {
                // A null result and a result arriving after the loader was cancelled are both
                // ignored; in both cases the loading dialog is not closed here.
                if (info == null) {
                    return;
                }
                if (updateCancelled) {
                    return;
                }

                // Records one action per check outcome: 10352 for -1, 10351 for 0, 10350 for 1.
                switch (info.dbUpdateStatus) {
                    case -1:
                        ActionDispatcher.dispatchAction(activity, 10352, 1);
                        break;
                    case 0:
                        ActionDispatcher.dispatchAction(activity, 10351, 1);
                        break;
                    case 1:
                        ActionDispatcher.dispatchAction(activity, 10350, 1);
                        break;
                    default:
                        break;
                }

                // Both messages go to the same queue, so the loader is closed before the result
                // dialog is shown.
                handler.obtainMessage(105, progressLoadingDialog).sendToTarget();
                handler.obtainMessage(102, info).sendToTarget();
            }


            @Override
            public void onError(int code) {
                // Only codes -1 and -2 close the loader and show the failure dialog; any other
                // code leaves the loader open.
                switch (code) {
                    case -2:
                    case -1:
                        handler.obtainMessage(105, progressLoadingDialog).sendToTarget();
                        handler.sendEmptyMessage(109);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onComplete() {

            }
        };
        showProgressDialog();
        NetworkStatus.startUpdate(listener);
    }

    /**
     * Returns a cached dialog for the check result, or null for null info or an unhandled status.
     * Status -1 offers try again, which posts 101 to repeat the check. Status 0 offers a device
     * scan via 104. Status 1 offers update now via 103. For example, status 1 shows info.dbVersion
     * and info.dbSize formatted by MemoryFormatter.
     */
    private ConfirmDialog buildResultDialog(UpdateInfo info) {
        if (info == null) {
            return null;
        }

        ConfirmDialog dialog = null;
        switch (info.dbUpdateStatus) {
            case -1:
                if (checkFailedDialog == null) {
                    checkFailedDialog = new ConfirmDialog(activity,
                            activity.getString(R.string.db_update_title_failed),
                            null,
                            null,
                            activity.getString(R.string.string_cancel),
                            activity.getString(R.string.string_try_again));
                    checkFailedDialog.setListener(new ConfirmDialog.Listener() {

                        @Override
                        public void onPositive() {
                            // The check is queued again before this dialog is queued for closing;
                            // both go to the handler in that order.
                            handler.sendEmptyMessage(101);
                            handler.obtainMessage(105, checkFailedDialog).sendToTarget();
                        }

                        @Override
                        public void onNegative() {

                            handler.obtainMessage(105, checkFailedDialog).sendToTarget();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                }
                dialog = checkFailedDialog;
                break;
            case 0:
                if (alreadyUpdatedDialog == null) {
                    // Built once, so the version text comes from info.currentDBVersion of the
                    // first up-to-date result.
                    alreadyUpdatedDialog = new ConfirmDialog(activity,
                            activity.getString(R.string.db_update_dialog_title_already_updated),
                            String.format(Locale.US, activity.getString(R.string.db_update_current_ver_text), info.currentDBVersion),
                            null,
                            activity.getString(R.string.string_cancel),
                            activity.getString(R.string.card_btn_scan_device));
                    alreadyUpdatedDialog.setListener(new ConfirmDialog.Listener() {

                        @Override
                        public void onPositive() {
                            handler.sendEmptyMessage(104);
                            handler.obtainMessage(105, alreadyUpdatedDialog).sendToTarget();
                        }

                        @Override
                        public void onNegative() {

                            handler.obtainMessage(105, alreadyUpdatedDialog).sendToTarget();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });


                }
                dialog = alreadyUpdatedDialog;
                break;
            case 1:
                if (updateAvailableDialog == null) {
                    // Built once, so later results reuse the version and size from the first
                    // update-available result.
                    updateAvailableDialog = new ConfirmDialog(activity,
                            activity.getString(R.string.db_update_dialog_title_update_available),
                            String.format(Locale.US, activity.getString(R.string.db_update_new_ver_text), info.dbVersion),
                            String.format(Locale.US, activity.getString(R.string.db_update_size_text), MemoryFormatter.formatSize(info.dbSize)),
                            activity.getString(R.string.string_cancel),
                            activity.getString(R.string.string_update_now));
                    updateAvailableDialog.setListener(new ConfirmDialog.Listener() {

                        @Override
                        public void onPositive() {
                            // Logged under pageName before the dialog is closed and the download
                            // is queued.
                            EventTracker.logEvent(pageName, "Update", null);
                            handler.obtainMessage(105, updateAvailableDialog).sendToTarget();
                            handler.sendEmptyMessage(103);
                            ActionDispatcher.dispatchAction(activity, 10353, 1);
                        }

                        @Override
                        public void onNegative() {

                            EventTracker.logEvent(pageName, "Cancel", null);
                            handler.obtainMessage(105, updateAvailableDialog).sendToTarget();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                }
                dialog = updateAvailableDialog;
                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * Affects only events logged after this call.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
