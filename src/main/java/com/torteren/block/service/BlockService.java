/*
 * Runs as a background service that listens to call events from CallBlockManager and shows a
 * CallBlockerDialog for incoming and answered calls. Each call event first dismisses any visible
 * dialog, broadcasts CALL_INCOME_OFF within the app and stores the number in phoneNumber. For an
 * intercepted call, a contact search decides isInBlockList, and the dialog is posted through
 * blockHandler only when the number matches no contact. A later answered call shows the dialog
 * only when isInBlockList is false. Dialogs depend on the key_block_call_window preference, and
 * onCreate purges entries older than one day in the background.
 */
package com.torteren.block.service;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import bolts.Task;

import com.albeno.plus.process.BaseServiceWrapper;
import com.torteren.block.BlockConstants;
import com.torteren.block.BlockMarker;
import com.torteren.block.CallBlockListener;
import com.torteren.block.CallBlockManager;
import com.torteren.block.ui.view.CallBlockerDialog;
import com.ui.lib.customview.CustomToast;

import taltetra.ActionDispatcher;
import taltetra.BlockCallPrefs;
import taltetra.ContactItem;
import taltetra.ContactListListener;
import taltetra.ContactLoader;
import taltetra.EntryRepo;
import taltetra.EventTracker;
import taltetra.FilterManager;
import taltetra.LooperProvider;
import taltetra.MarkSyncManager;
import taltetra.PermissionHelper;
import taltetra.ServiceConnector;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class BlockService extends BaseServiceWrapper{

    private static final boolean DEBUG = BlockConstants.debugEnabled;
    private ContentObserver callObserver;
    private BlockMarker lastCallInfo;
    /**
     * Static, so all instances of the service share one dialog and reuse it across calls; it is
     * built lazily with the application context.
     */
    private static CallBlockerDialog blockDialog;
    private boolean isOffHook;
    private boolean isIdle;
    // 号码在联系人中时为 true，接通后不再弹窗
    private boolean isInBlockList;

    private String phoneNumber;

    /**
     * Returns silently when there is no context or no phone permission. The request goes through
     * ServiceConnector with the application context, and a RemoteException is only printed.
     */
    public static void start(Context context) {
        if (context == null) return;
        if (!PermissionHelper.hasPhonePermissions(context)) return;
        try {
            ServiceConnector.getInstance(context.getApplicationContext())
                    .startService(new Intent(context.getApplicationContext(), BlockService.class));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void stop(Context context) {
        if (context == null) return;
        try {
            ServiceConnector.getInstance(context.getApplicationContext())
                    .stopService(new Intent(context.getApplicationContext(), BlockService.class));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private boolean hasPendingBlock = false;

    /**
     * Runs on the looper from LooperProvider. For message 1 it looks up a mark for the number and,
     * in debug builds only, shows one of two toasts depending on whether a mark exists.
     */
    private Handler resultHandler = new Handler(LooperProvider.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String originNumber = (String) msg.obj;
                MarkSyncManager manager = new MarkSyncManager();
                if (manager.findMark(originNumber) == null) {
                    if (DEBUG) {
                        new CustomToast(getApplicationContext(),0).show("\u8df3\u8f6c\u6807\u8bb0");
                    }
                } else {
                    if (DEBUG) {
                        new CustomToast(getApplicationContext(),0).show("\u8df3\u8f6c\u901a\u8bdd\u540e\u5f39\u7a97");
                    }

                }
            }

        }
    };
    private boolean isStarted = false;
    /**
     * Created without a looper, so it binds to the thread that constructs the service; message 4
     * shows the dialog as intercepted for the number in obj.
     */
    private Handler blockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    String number = (String) msg.obj;
                    showBlockDialog(number,true);
                    break;
                default:
            }
        }
    };

    /**
     * intercepted is passed straight to the dialog; every call also logs a show event and
     * dispatches an app action.
     */
    public void showBlockDialog(String number, boolean intercepted){
        if (blockDialog == null) {
            blockDialog = new CallBlockerDialog(getApplicationContext());
        }
        blockDialog.show(number,intercepted);
        EventTracker.logShowEvent("CallBlockerPopup", "Dialog", "Call Blocker");

        ActionDispatcher.dispatchForApp(10732);

    }

    public void sendCallIncomeOff() {
        // Dismissing first means a dialog from an earlier call never stays on screen when a new
        // call event arrives; setPackage keeps the broadcast inside this app.
        dismissDialog();
        Intent intent = new Intent();
        intent.setAction("CALL_INCOME_OFF");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public void dismissDialog() {
        if (blockDialog != null) {
            blockDialog.dismiss();
        }
    }


    private CallBlockListener callStateListener = new CallBlockListener() {
        @Override
        public void onCallRecorded(String sessionId, final String number, long time) {
            if (DEBUG) Log.d("BlockService", "onOffHook: " + number);
            // With the preference off, phoneNumber is not updated and no dialog is dismissed or
            // shown.
            if (!BlockCallPrefs.getBoolean(getApplicationContext(), "key_block_call_window", false)) return;

            phoneNumber = number;

            sendCallIncomeOff();

            // isInBlockList holds whatever the most recent contact search set. Because that search
            // is asynchronous, a call answered before it finishes sees the previous value.
            if (!isInBlockList) {
                showBlockDialog(number,false);

            }

        }

        @Override
        public void onCallIntercepted(String sessionId, final String number) {
            hasPendingBlock = false;
            phoneNumber = "";

            // The counter rises before the preference check, so it counts every intercepted call
            // even when the pop-up is off; for example, a stored 4 becomes 5.
            int count = BlockCallPrefs.getInt(getApplicationContext(), "key_recognition_number_count", 0) + 1;
            BlockCallPrefs.setInt(getApplicationContext(), "key_recognition_number_count", count);

            if (!BlockCallPrefs.getBoolean(getApplicationContext(), "key_block_call_window", false)) return;
            if (DEBUG) Log.d("BlockService", "onRing: " + number);

            phoneNumber = number;

            sendCallIncomeOff();

            // Without phone permissions the contact search is skipped and the number is treated as
            // not a contact, so the dialog still appears.
            if(PermissionHelper.hasPhonePermissions(CallBlockManager.getAppContext())) {
                ContactLoader.searchContacts(getApplicationContext(), new ContactListListener() {
                    @Override
                    public void onContactsLoaded(List<ContactItem> result) {
                        if (result == null || result.isEmpty()) {
                            isInBlockList = false;

                            // The dialog is shown through blockHandler rather than directly from
                            // the search callback, so it runs on that handler's thread.
                            Message msg = Message.obtain();
                            msg.what = 4;
                            msg.obj = number;
                            blockHandler.sendMessage(msg);
                        } else {
                            isInBlockList = true;
                        }
                    }
                }, number);
            }else {

                isInBlockList = false;

                Message msg = Message.obtain();
                msg.what = 4;
                msg.obj = number;
                blockHandler.sendMessage(msg);
            }

        }

        @Override
        public void onCallDetailRecorded(String sessionId, final String number, long time, long duration, boolean phoneHasHook, BlockMarker callInfo) {
            if (DEBUG) Log.d("BlockService", "onIdle: ");
            isOffHook = phoneHasHook;
            isIdle = phoneHasHook;

            sendCallIncomeOff();
            // An empty number or a null callInfo keeps the values from the earlier event. This
            // lets the check below still use the number stored when the call rang or was answered.
            if (!TextUtils.isEmpty(number)) phoneNumber = number;
            if(callInfo != null) lastCallInfo = callInfo;

            if (DEBUG){
                Log.d("BlockService", "onIdle: " + number);
                new CustomToast(getApplicationContext(), 0).show("onIdle" + number);
            }

            if(!TextUtils.isEmpty(phoneNumber)) {
                hasPendingBlock = true;

                if(blockHandler != null) {
                    blockHandler.sendEmptyMessageDelayed(2, 400);
                }
            }
        }

        @Override
        public void onNumberIntercepted(String number) {
            if (DEBUG) Log.d("BlockService", "onOutgoing: " + number);
            // Outgoing calls only produce an analytics event; no dialog is shown and no state
            // changes.
            EventTracker.logEvent("Call Blocker", "OutCallTimes", "IN_CALL");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager is initialised before the listener is registered with it, and the filters
        // are reloaded so later checks use current data.
        CallBlockManager.init(getApplicationContext());
        CallBlockManager.registerListener(getApplicationContext(), callStateListener);
        FilterManager.getInstance().reload();

        // Runs the purge off the calling thread. The cutoff from getTimeDaysAgo(1) is in seconds,
        // so deleteEntry receives a value in seconds.
        Task.callInBackground(new Callable<Void>(){
            public Void call() throws Exception {
                long oneDayAgo = getTimeDaysAgo(1);
                EntryRepo repo = new EntryRepo();
                repo.deleteEntry(oneDayAgo);
                return null;
            }
        });

        callObserver =  new ContentObserver(blockHandler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
            }

            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }
        };
    }

    /**
     * Calendar is lenient by default, so subtracting from DAY_OF_MONTH rolls back into the
     * previous month. For example, on March 1 with days 1, day 0 resolves to the last day of
     * February. The time of day is kept, and dividing by 1000 gives epoch seconds.
     */
    public static long getTimeDaysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.DAY_OF_MONTH,
                cal.get(Calendar.DAY_OF_MONTH) - days);

        return (cal.getTimeInMillis())/1000;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CallBlockManager.unregisterListeners();
        unregisterCallObserver();
    }

    private void unregisterCallObserver() {
        if (callObserver != null) {
            getContentResolver().unregisterContentObserver(callObserver);
        }
    }
}
