/*
 * Watches call state for one telephony service and ends incoming calls whose number FilterManager
 * rejects. On ringing it forwards the raw number to the CallBlockListener. A background task then
 * normalizes the number and checks it. If the number should be blocked, the task silences the
 * ringer, ends the call, updates counters in BlockCallPrefs and posts a notification through the
 * main-thread handler. Off-hook and idle events are forwarded as call records, with lastCallState
 * telling a missed ring from an answered call. Service-state changes update the current SIM slot.
 */
package taltetra;

import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import bolts.Task;

import com.android.internal.telephony.ITelephony;
import com.torteren.block.BlockConstants;
import com.torteren.block.CallBlockManager;
import com.torteren.block.db.entity.PhoneMark;
import com.torteren.block.service.CallStateTracker;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public class BlockPhoneStateListener extends PhoneStateListener {

    private static final boolean DEBUG = BlockConstants.debugEnabled;
    private Logger logger = new Logger("BlockListener");
    /**
     * Used only on API 18, to drop ringing callbacks that arrive less than 600 ms apart.
     */
    private long lastRingTime;
    private com.torteren.block.CallBlockListener callListener;
    private String incomingNumber;
    private int lastCallState;
    /**
     * Numbers blocked since the notification counter was last 0. The background task writes it and
     * the main thread reads its size.
     */
    private Set<String> blockedNumbers = new HashSet<String>();
    private Set<String> missedNumbers = new HashSet<String>();
    private PhoneNumberParser numberParser = PhoneNumberParser.getInstance(CallBlockManager.getAppContext());
    /**
     * Runs on the main looper so notifications are shown from the UI thread. For what 3, obj
     * carries the updated block counter as an Integer.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PhoneMark phoneMark = (PhoneMark) msg.obj;
                    int count = BlockCallPrefs.getInt(CallBlockManager.getAppContext(), "key_number_miss_notifiction", 0);
                    // A stored count of 0 resets the set, so it holds only numbers seen since the
                    // counter was last cleared.
                    if (count == 0) {
                        missedNumbers.clear();
                    }
                    BlockCallPrefs.setInt(CallBlockManager.getAppContext(), "key_number_miss_notifiction", count + 1);
                    count = BlockCallPrefs.getInt(CallBlockManager.getAppContext(), "key_number_miss_notifiction", 0);
                    // Only marks whose type equals the harassing tag id "10001" are collected.
                    if (phoneMark != null && !TextUtils.isEmpty(phoneMark.num) && phoneMark.type.equals("10001")) {
                        missedNumbers.add(phoneMark.num);
                    }
                    return;
                case 2:
                    NotificationHelper.showPendingNotification(CallBlockManager.getAppContext(), missedCount + "");
                    return;
                case 3:
                    // Unboxes the Integer counter sent by the blocking task.
                    int blocked = (int) msg.obj;

                    // Shows the running block counter and the number of distinct blocked numbers.
                    NotificationHelper.showBlockedCallNotification(CallBlockManager.getAppContext(), blocked + "", blockedNumbers.size() + "");
                    break;
                default:
                    break;
            }

        }
    };
    private int missedCount;
    private com.torteren.block.BlockMarker marker = new com.torteren.block.BlockMarker() {
    };
    public String simId;
    private AudioManager audioManager;

    public BlockPhoneStateListener(String simId, com.torteren.block.CallBlockListener listener) {
        this.simId = simId;
        this.callListener = listener;
        // The stored simId is the telephony service name this listener was registered under.
        this.audioManager = (AudioManager) CallBlockManager.getAppContext().getSystemService("audio");
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        if (DEBUG) {
            this.logger.log("service state = " + serviceState.getState());
        }
        // Passes the raw ServiceState state value on to SimUtil.
        SimUtil.setCurrentSimSlot(serviceState.getState());
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Without phone permissions, no event is processed and lastCallState is not updated.
        if (!PermissionHelper.hasPhonePermissions(CallBlockManager.getAppContext())) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                // Example on API 18: rings at t=0 and t=400 ms; the second is dropped because 400
                // < 600. A ring at t=700 passes and becomes the new reference time.
                if (android.os.Build.VERSION.SDK_INT == 18) {
                    long curTime = System.currentTimeMillis();
                    if (curTime - lastRingTime < 600) {
                        return;
                    }
                    lastRingTime = curTime;
                }
                // A null listener returns early, which also skips the lastCallState update at the
                // end.
                if (callListener == null) {
                    return;
                }
                if (DEBUG) {
                    logger.log("pass call ringing state o CallStateListener");
                }
                final String number = incomingNumber;
                // Filtering runs off the main thread. The onCallIntercepted call below runs at
                // once and does not wait for the result.
                Task.callInBackground(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        String code = "";
                        String num = PhoneNumberUtils.normalizeNumber(number);
                        // The emptiness check uses the raw number. An empty number skips country
                        // code detection, so the filter sees an empty code.
                        if (!TextUtils.isEmpty(number)) {
                            // International forms are split by the parser. If parsing throws, code
                            // stays empty and num keeps its normalized text. Local numbers get the
                            // device's country calling code.
                            if (num.startsWith("+") || num.startsWith("00")) {
                                try {
                                    PhoneNumbers.ParsedNumber parsedNumber = numberParser.parse(num, "");
                                    code = "" + parsedNumber.getCountryCode();
                                    num = "" + parsedNumber.getNationalNumber();
                                } catch (Exception e) {
                                }
                            } else {
                                code = CountryUtils.getCountryCallingCode(CallBlockManager.getAppContext());
                            }
                        }

                        boolean shouldBlock = FilterManager.getInstance().checkNumber(code, num);
                        //whether this number should be blocked

                        if (shouldBlock) {
                            // silenceAndEndCall catches its own exceptions, so the counters below
                            // grow even when ending the call failed.
                            silenceAndEndCall();
                            // key_number_all_count is a running total.
                            // key_number_block_notifiction counts blocks since it was last 0.
                            BlockCallPrefs.setInt(CallBlockManager.getAppContext(), "key_number_all_count",
                                    BlockCallPrefs.getInt(CallBlockManager.getAppContext(), "key_number_all_count", 0) + 1);
                            int count = BlockCallPrefs.getInt(CallBlockManager.getAppContext(), "key_number_block_notifiction", 0);
                            // A count of 0 starts a fresh notification period, so the set of
                            // blocked numbers starts over.
                            if (count == 0) {
                                blockedNumbers.clear();
                            }
                            blockedNumbers.add(num);
                            BlockCallPrefs.setInt(CallBlockManager.getAppContext(), "key_number_block_notifiction", count + 1);
                            count = BlockCallPrefs.getInt(CallBlockManager.getAppContext(), "key_number_block_notifiction", 0);
                            // The re-read counter goes to the main-thread handler as message 3.
                            Message message = Message.obtain();
                            message.what = 3;
                            message.obj = count;
                            uiHandler.sendMessage(message);
                            if (CallBlockStats.isInCallLoggerEnabled()) {
                                EventTracker.logEvent("Call Blocker", "BlockCallTimes", "IN_CALL");
                                ActionDispatcher.dispatchForApp(10708);
                            }
                        }
                        // Logged for every ringing call that reaches the filter, whether it was
                        // blocked or not.
                        if (CallBlockStats.isDangerLoggerEnabled()) {
                            EventTracker.logEvent("Call Blocker", "InCallTimes", "IN_CALL");
                            ActionDispatcher.dispatchForApp(10704);
                        }
                        return null;
                    }
                });
                // Receives the raw incomingNumber, not the normalized one.
                callListener.onCallIntercepted("", incomingNumber);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (DEBUG) {
                    this.logger.log("FirewallPhoneStateListener.onCallStateChanged():接通." + incomingNumber);
                }
                if (callListener == null) {
                    return;
                }
                if (DEBUG) {
                    logger.log("pass offhook state o CallStateListener");
                }
                callListener.onCallRecorded("", incomingNumber, 0L);
                // lastCallState > 0 means the previous state was ringing or off-hook. Only then is
                // an answer logged.
                if (this.lastCallState > 0 && CallBlockStats.isDangerLoggerEnabled()) {
                    EventTracker.logEvent("Call Blocker", "AnswerCallTimes", "IN_CALL");
                    ActionDispatcher.dispatchForApp(10706);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                if(DEBUG){
                    logger.log("FirewallPhoneStateListener.onCallStateChanged():挂断."+incomingNumber);
                }
                if(callListener == null){
                    return;
                }

                if(DEBUG){
                    logger.log("pass idle state o CallStateListener");
                }
                // Idle after ringing is reported as not connected (false), and idle after off-hook
                // as connected (true). Idle after idle reports nothing.
                if (this.lastCallState == TelephonyManager.CALL_STATE_RINGING) {
                    this.incomingNumber = incomingNumber;
                    callListener.onCallDetailRecorded("", incomingNumber, 0L, 0L, false, marker);
                }
                if (this.lastCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    callListener.onCallDetailRecorded("", incomingNumber, 0L, 0L, true, marker);
                }
                break;
            default:
                break;
        }
        // Updated last, so the branches above compare against the previous state.
        lastCallState = state;
    }

    /**
     * Silences the ringer and ends the current call through TelecomManager (ITelephony before API 28).
     */
    public void silenceAndEndCall() {
        // The current mode is saved so it can be restored after the call is ended. Mode 0 is
        // AudioManager.RINGER_MODE_SILENT.
        int ringerMode = audioManager.getRingerMode();
        try {
            audioManager.setRingerMode(0);
        } catch (Exception e) {
            logger.log(e);
        }
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                // ITelephony has no endCall on these versions; TelecomManager ends the call.
                TelecomManager telecomManager = (TelecomManager) CallBlockManager.getAppContext().getSystemService("telecom");
                // A false return is turned into an exception, so the failure is recorded in the
                // catch below.
                if (!telecomManager.endCall()) {
                    throw new IllegalStateException("call not ended");
                }
            } else {
                // Before API 28, the hidden ServiceManager is reached by reflection to get the
                // "phone" binder. endCall is then invoked on its ITelephony proxy.
                Method getService = Class.forName("android.os.ServiceManager").getMethod("getService", new Class[]{String.class});
                getService.setAccessible(true);
                Object telephony = ITelephony.Stub.asInterface((IBinder) getService.invoke(null, new Object[]{"phone"}));
                telephony.getClass().getMethod("endCall").invoke(telephony);
            }
            // Records whether ending calls works on this device: 1 after success, 0 after any
            // failure. A failure also asks CallStateTracker for a block check.
            BlockCallPrefs.setInt(CallBlockManager.getAppContext(), "key_support_number_block", 1);
        } catch (Exception e) {
            BlockCallPrefs.setInt(CallBlockManager.getAppContext(), "key_support_number_block", 0);
            CallStateTracker.getInstance().requestBlockCheck();
            logger.log(e);
        }
        try {
            // The saved mode is restored whether or not ending the call succeeded.
            audioManager.setRingerMode(ringerMode);
        } catch (Exception e) {
            logger.log(e);
        }
    }
}
