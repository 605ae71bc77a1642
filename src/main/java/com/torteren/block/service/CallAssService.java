/*
 * Watches phone calls and, when one ends, passes its details to the BlockCallbackRegistry callback
 * if the call-remind preference is on. CallStateTracker drives callListener on its own handler
 * thread, filling the shared fields phoneNumber, contactName, duration, startTime, callType and
 * outgoing. At call end resolvePending is set and a 400 ms timer starts. Whichever fires first, a
 * call log change seen by callLogObserver or the timer, copies the fields into a CallRecord for
 * resolveHandler on a background looper. There, numbers that BlockNumManager does not find are
 * posted back to the main thread for reporting. Phone state listeners are rebuilt on every start
 * command.
 */
package com.torteren.block.service;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.provider.CallLog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import bolts.Task;

import com.albeno.plus.process.BaseServiceWrapper;
import com.torteren.block.BlockCallbackRegistry;
import com.torteren.block.BlockConstants;
import com.torteren.block.BlockMarker;
import com.torteren.block.CallBlockListener;
import com.torteren.block.CallBlockManager;
import com.ui.lib.customview.CustomToast;

import taltetra.BlockNumManager;
import taltetra.BlockPrefs2;
import taltetra.CallAssistStateListener;
import taltetra.CallShowAdManager;
import taltetra.EntryRepo;
import taltetra.EventTracker;
import taltetra.FilterManager;
import taltetra.LooperProvider;
import taltetra.PermissionHelper;
import taltetra.ServiceConnector;
import taltetra.SimUtil;
import taltetra.VersionUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class CallAssService extends BaseServiceWrapper {
    /**
     * Every Log call and the debug toast in this class are gated on this switch.
     */
    private static final boolean debug = BlockConstants.debugEnabled;
    /**
     * Holds the manager from the last listen call in initPhoneListeners; unlistenPhoneStates uses
     * it only when no SIM list was detected.
     */
    TelephonyManager telephonyManager;
    /**
     * SIM layout found by the latest initPhoneListeners run; the order of its phoneNames matches
     * phoneStateListeners index for index.
     */
    SimUtil.SimInfo simConfig;
    private long duration = 0;
    private long startTime = 0;
    /**
     * Set in onCallDetailRecorded: 1 for a connected incoming call, 2 for an outgoing call, 3 for
     * an incoming call that never connected.
     */
    private int callType = 0;
    /**
     * Set by onNumberIntercepted and cleared at each call end or interception, so it only
     * describes the call in progress.
     */
    private boolean outgoing = false;
    private String contactName;
    private String phoneNumber;
    /**
     * True from a call end until the first report attempt. Both the timer and callLogObserver
     * clear it, so each call is handed to resolveHandler at most once.
     */
    private boolean resolvePending = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the background looper so the BlockNumManager lookup stays off the main thread; it
     * handles only message 4, which carries a CallRecord.
     */
    private Handler resolveHandler = new Handler(LooperProvider.getBackgroundLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                final CallRecord record = (CallRecord) msg.obj;
                // Type 3 calls, incoming calls that never connected, are dropped here and never
                // reported.
                if (record.callType == 3) {
                    return;
                }
                BlockNumManager manager = new BlockNumManager();
                Object number = manager.findByNumber(record.number);
                // Only numbers that BlockNumManager does not find reach reportCall, which is
                // posted to mainHandler so the callback runs on the main thread.
                if (number == null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            reportCall(record.number, record.name, record.duration, record.startTime, record.callType);
                        }
                    });
                }
            }
        }
    };
    private ContentObserver callLogObserver;
    /**
     * Created without a looper, so it binds to the thread that constructs the service.
     * callLogObserver is given this same handler, so its onChange and message 2 never run at the
     * same time.
     */
    private Handler resolveTrigger = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Message 2 is the 400 ms fallback: it reports the call only if callLogObserver
                // has not already taken it.
                case 2: {
                    if (debug) {
                        Log.d("CallAssService", "handleMessage: 2 may Resolver fail");
                    }
                    if (resolvePending) {
                        if (debug) {
                            Log.d("CallAssService", "handleMessage: 2Resolver fail");
                        }
                        // Snapshot the fields now, because the next call's callbacks may overwrite
                        // them before the background lookup runs.
                        final CallRecord record = new CallRecord();
                        record.number = phoneNumber;
                        record.name = contactName;
                        record.duration = duration;
                        record.callType = callType;
                        record.startTime = startTime;
                        if (resolveHandler != null && !TextUtils.isEmpty(phoneNumber)) {
                            Message msg2 = resolveHandler.obtainMessage();
                            msg2.what = 4;
                            msg2.obj = record;
                            resolveHandler.sendMessage(msg2);
                        }
                        resolvePending = false;
                    }
                }
            }
        }
    };
    /**
     * One listener per entry of simConfig.phoneNames, or a single one when no SIM list is found;
     * the whole list is replaced on every refresh.
     */
    private List<CallAssistStateListener> phoneStateListeners;
    /**
     * Set for the length of a refresh; refresh broadcasts seen meanwhile are ignored.
     */
    private boolean refreshing;
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (refreshing) {
                return;
            }
            if ("call_ass_refreshlistener".equals(action)) {
                if (debug) {
                    Log.e("CallAssService", "refreshListener");
                }
                // Unlisten must run first, because initPhoneListeners replaces simConfig and
                // phoneStateListeners; after that the old listeners would stay registered with no
                // reference left to remove them.
                refreshing = true;
                unlistenPhoneStates();
                initPhoneListeners();
                refreshing = false;
            }
        }
    };
    /**
     * Receives CallStateTracker events on its call-handler thread and writes the current call into
     * the service's shared fields.
     */
    private CallBlockListener callListener = new CallBlockListener() {

        @Override
        public void onCallDetailRecorded(String name, String number, final long duration, final long startTime, final boolean callOk, final BlockMarker marker) {
            if (debug) {
                Log.d("CallAssService", "onIdle: ");
            }
            CallShowAdManager.getInstance().stopAd();
            if (callOk) {
                EventTracker.logEvent("CallAssistant", "CallConnect", "Activity", "",
                        "Connected");
            }
            else {
                EventTracker.logEvent("CallAssistant", "CallConnect", "Activity", "",
                        "NotConnected");
            }
            if (!TextUtils.isEmpty(number)) {
                phoneNumber = number;
            }
            // The name of this call, or none, so the last call's name is not reported with it.
            contactName = name;
            CallAssService.this.duration = duration;
            CallAssService.this.startTime = startTime;
            if (debug) {
                Log.d("CallAssService", "onIdle: " + number);
                new CustomToast(CallAssService.this.getApplicationContext(), 0).show("onIdle" + number);
            }
            // outgoing was set by onNumberIntercepted earlier in the same call. For example, a
            // dialed call that ends gives type 2 whatever callOk says.
            if (outgoing) {
                callType = 2;
            }
            else if (callOk) {
                callType = 1;
            }
            else {
                callType = 3;
            }
            outgoing = false;
            // If this event carried an empty number, phoneNumber keeps the value from earlier in
            // the call, so the report can still go out.
            if (!TextUtils.isEmpty(phoneNumber)) {
                resolvePending = true;
                // report the call after a short delay unless the call log observer handles it first
                if (resolveTrigger != null) {
                    resolveTrigger.sendEmptyMessageDelayed(2, 400);
                }
            }
        }

        @Override
        public void onCallIntercepted(String callerName, String number) {
            // A new call cancels any pending report of the previous one; a queued message 2 or a
            // later callLogObserver change then does nothing for it.
            resolvePending = false;
            // Cleared first, so a null or empty number here does not leave the previous caller's
            // number in place.
            phoneNumber = "";
            if (debug) {
                Log.d("CallAssService", "onRing: " + number);
            }
            if (!TextUtils.isEmpty(number)) {
                phoneNumber = number;
            }
            if (!TextUtils.isEmpty(callerName)) {
                contactName = callerName;
            }
            if (debug) {
                Log.d("call_show_ad_load_tag", "onRing -->准备开始广告逻辑 ");
            }
            // 如果开启了fun的时候才触发广告.
            if (BlockPrefs2.isBlockCallRemind(getApplicationContext())) {
                CallShowAdManager.getInstance().start(getApplicationContext(), number);
            }

            outgoing = false;
        }

        @Override
        public void onCallRecorded(String callerName, String number, long durMs) {
            if (debug) {
                Log.d("CallAssService", "onOffHook: " + number);
            }
            if (!TextUtils.isEmpty(number)) {
                phoneNumber = number;
            }
            if (!TextUtils.isEmpty(callerName)) {
                contactName = callerName;
            }
            // durMs is the ringing time measured by CallStateTracker; onCallDetailRecorded later
            // overwrites it with the talk time.
            CallAssService.this.duration = durMs;
            if (debug) {
                Log.d("call_show_ad_load_tag", "onOffHook -->准备开始广告逻辑 ");
            }
            // 如果开启了fun的时候才触发广告.
            if (BlockPrefs2.isBlockCallRemind(getApplicationContext())) {
                CallShowAdManager.getInstance().start(getApplicationContext(), number);
            }

        }

        @Override
        public void onNumberIntercepted(String number) {
            if (debug) {
                Log.d("CallAssService", "onOutgoing: " + number);
            }
            // Only sets the flag; the call type is decided when the call ends.
            outgoing = true;
        }
    };

    /**
     * Starts the service through ServiceConnector. On runtime-permission platforms without phone
     * permissions it instead turns the call-remind preference off, which also keeps reportCall and
     * the ad start in callListener disabled.
     */
    public static void startCallAss(final Context context) {
        if (context != null) {
            if (VersionUtils.isRuntimePermissionRequired() && !PermissionHelper.hasPhonePermissions(context)) {
                BlockPrefs2.setBlockCallRemind(context, false);
                return;
            }
            try {
                ServiceConnector.getInstance(context.getApplicationContext()).startService(new Intent(context.getApplicationContext(), CallAssService.class));
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the service through ServiceConnector; a RemoteException is only printed, and a null
     * context is ignored.
     */
    public static void stopCallAss(final Context context) {
        if (context != null) {
            try {
                ServiceConnector.getInstance(context.getApplicationContext()).stopService(new Intent(context.getApplicationContext(), CallAssService.class));
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (debug) {
            Log.i("CallAssService", "CallAssService-->onCreate");
        }
        // CallBlockManager.init runs before CallStateTracker.getInstance, whose first call builds
        // a parser from CallBlockManager's app context.
        CallBlockManager.init(getApplicationContext());
        CallStateTracker.getInstance().startTracking(callListener);

        initPhoneListeners();
        FilterManager.getInstance().reload();
        // Prunes stored entries on a background thread; the cutoff passed is one day ago, in epoch
        // seconds.
        Task.callInBackground(new Callable<Void>() {
            public Void clearOldEntries() throws Exception {
                long beforeTs = getDaysAgoSeconds(1);
                EntryRepo cm = new EntryRepo();
                cm.deleteEntry(beforeTs);
                return null;
            }

            @Override
            public Void call() throws Exception {
                return clearOldEntries();
            }
        });

        // Built on resolveTrigger, so onChange runs on the same thread as the 400 ms timer and can
        // cancel it without racing.
        callLogObserver = new ContentObserver(resolveTrigger) {
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                if (debug) {
                    Log.d("CallAssService", "onChange: ");
                }
                if (resolveTrigger != null) {
                    // Cancel the fallback timer so the call is not sent twice.
                    resolveTrigger.removeMessages(2);
                }
                final String number = phoneNumber;
                if (resolveHandler != null && resolvePending && !TextUtils.isEmpty(number)) {
                    final CallRecord record = new CallRecord();
                    record.number = number;
                    record.name = contactName;
                    record.duration = duration;
                    record.callType = callType;
                    record.startTime = startTime;
                    Message msg = resolveHandler.obtainMessage();
                    msg.what = 4;
                    msg.obj = record;
                    resolveHandler.sendMessage(msg);
                }
                // Cleared even when nothing was sent, so later call log changes for the same call
                // do not report it again.
                phoneNumber = "";
                resolvePending = false;
            }

            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }
        };

        // If registration throws, the observer is dropped, and only the 400 ms timer path reports
        // calls; unregisterCallLogObserver then skips it.
        try {
            // Passing true also delivers changes made to URIs below the call log URI.
            getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
        } catch (Exception e) {
            callLogObserver = null;
        }
        registerRefreshReceiver();
    }

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("call_ass_refreshlistener");
        try {
            registerReceiver(refreshReceiver, filter);
        }
        catch (Exception e) {
            if (debug) {
                Log.e("CallAssService", "ERROR", e);
            }
        }
    }

    /**
     * Registers one CallAssistStateListener per phone service name. A listener is added even when
     * its manager is null, which keeps list indexes aligned with simConfig.phoneNames for
     * unlistenPhoneStates. Failures from listen are ignored.
     */
    private void initPhoneListeners() {
        phoneStateListeners = new ArrayList<>();

        simConfig = SimUtil.detectSimInfo();
        if (simConfig != null && simConfig.hasSim) {
            for (int i = 0; i < simConfig.phoneNames.size(); i++) {
                String phoneService = simConfig.phoneNames.get(i);
                phoneStateListeners.add(new CallAssistStateListener(getApplicationContext()));
                telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(phoneService);
                if (telephonyManager != null) {
                    try {
                        telephonyManager.listen(phoneStateListeners.get(i),
                                PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SERVICE_STATE);
                    }
                    catch (Exception e) {
                    }
                }
            }
        }
        else {
            phoneStateListeners.add(new CallAssistStateListener(getApplicationContext()));
            // With no SIM list, a single listener is attached to the default telephony service and
            // watches call state only.
            telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    telephonyManager.listen(phoneStateListeners.get(0), PhoneStateListener.LISTEN_CALL_STATE);
                }
                catch (Exception e) {
                }
            }
        }

    }


    /**
     * Returns the current time of day n calendar days back, in epoch seconds. Calendar is lenient
     * by default, so on the 1st with n = 1 the day becomes 0 and rolls over to the last day of the
     * previous month.
     */
    public static long getDaysAgoSeconds(int n) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - n);
        return calendar.getTimeInMillis() / 1000;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (debug) {
            Log.i("CallAssService", "CallAssService-->onDestory");
        }
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        // Stop phone listening and call log observing so that no callbacks reach the destroyed
        // service.
        unlistenPhoneStates();
        unregisterCallLogObserver();
    }

    private void unlistenPhoneStates() {
        // Expects simConfig and phoneStateListeners to come from the same initPhoneListeners run,
        // since index i picks the matching service name.
        if (simConfig != null && simConfig.hasSim) {
            for (int i = 0; i < phoneStateListeners.size(); i++) {
                TelephonyManager manager = (TelephonyManager) getApplicationContext().getSystemService(simConfig.phoneNames.get(i));
                if (manager != null) {
                    manager.listen(phoneStateListeners.get(i), PhoneStateListener.LISTEN_NONE);
                }
            }
        }
        else if (telephonyManager != null) {
            for (int i = 0; i < phoneStateListeners.size(); i++) {
                telephonyManager.listen(phoneStateListeners.get(i), PhoneStateListener.LISTEN_NONE);
            }
        }
    }

    private void unregisterCallLogObserver() {
        if (callLogObserver != null) {
            ContentResolver resolver = getContentResolver();
            resolver.unregisterContentObserver(callLogObserver);
        }
    }

    /**
     * Every start command sends a refresh broadcast limited to this package, which makes the
     * receiver re-register the phone listeners. On the first start this repeats the registration
     * already done in onCreate.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent intent1 = new Intent();
        intent1.setAction("call_ass_refreshlistener");
        intent1.setPackage(getPackageName());
        sendBroadcast(intent1);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Forwards the call only while the call-remind preference is on; startTimeMs and duration2 are
     * milliseconds measured by CallStateTracker.
     */
    private void reportCall(String number, String contactName, long duration2, long startTimeMs, int callType2) {
        if (BlockPrefs2.isBlockCallRemind(getApplicationContext())) {
            BlockCallbackRegistry.getCallback().onCallLogged(this, number, contactName, duration2, startTimeMs, callType2);
        }

    }

    /**
     * Snapshot of one call's fields, carried in the obj of message 4.
     */
    private class CallRecord {
        public String number;
        public String name;
        public long duration = 0;
        public long startTime = 0;
        public int callType = 0;
    }
}
