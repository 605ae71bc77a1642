/*
 * Singleton that follows one call at a time through ringing, off-hook and idle, timing each phase
 * and turning the transitions into CallBlockListener callbacks. startTracking must run first,
 * because it creates the call-handler thread; until then onCallStateChanged and onCallerResolved
 * return without effect. Both methods post their work to that thread, so all state fields are read
 * and written there. onCallerResolved adds the caller name and the answer and end PendingIntents
 * for the ringing number, runs any pending block check through FilterManager, and schedules
 * message 257, which reports the caller through onCallIntercepted.
 */
package com.torteren.block.service;

import android.app.PendingIntent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.torteren.block.CallBlockListener;
import com.torteren.block.CallBlockManager;

import taltetra.FilterManager;
import taltetra.PhoneNumberParser;
import taltetra.PhoneNumberUtils;
import taltetra.CountryUtils;
import taltetra.PhoneNumbers;
import taltetra.CallIntents;
import taltetra.CallState;

/**
 * 跟踪电话状态并通知监听器
 */
public class CallStateTracker {

    private CallState callState;
    /**
     * Timestamps in milliseconds from System.currentTimeMillis; 0 means that phase was not seen
     * for the current call.
     */
    private long ringTime = 0;
    private long offhookTime = 0;
    private long idleTime = 0;
    private long ringDuration = 0;
    private long talkDuration = 0;
    /**
     * Set when an off-hook or idle event names a different number than the tracked call. Further
     * off-hook and idle events are then ignored until the next ringing event resets it.
     */
    private boolean mismatched = false;
    private CallBlockListener listener;
    private PendingIntent answerIntent;
    private PendingIntent hangupIntent;
    private HandlerThread callThread;
    private Handler callHandler;
    private PhoneNumberParser phoneNumberParser = PhoneNumberParser.getInstance(CallBlockManager.getAppContext());
    private String contactName;
    private String phoneNumber;
    /**
     * Set by requestBlockCheck and consumed by the next onCallerResolved that brings
     * PendingIntents.
     */
    private boolean checkPending = false;

    /**
     * Leaves phoneNumber, contactName and checkPending untouched; callers set those themselves.
     */
    private void resetState() {
        callState = CallState.CALL_STATE_IDLE;
        mismatched = false;
        ringTime = 0;
        offhookTime = 0;
        idleTime = 0;
        ringDuration = 0;
        talkDuration = 0;
        answerIntent = null;
        hangupIntent = null;
    }

    /**
     * Stores the listener and starts the call-handler thread, which runs every posted state change
     * and message 257.
     */
    public void startTracking(CallBlockListener listener) {
        this.listener = listener;
        callThread = new HandlerThread("call-handler");
        callThread.start();
        callHandler = new Handler(callThread.getLooper()) {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 257: {
                        if (CallStateTracker.this.listener != null) {
                            CallStateTracker.this.listener.onCallIntercepted(contactName, phoneNumber);
                        }
                        break;
                    }
                }
            }
        };
    }

    public void requestBlockCheck() {
        checkPending = true;
    }

    /**
     * Does nothing until onCallerResolved has stored an end intent; send failures are ignored.
     */
    public void hangUp() {
        if (hangupIntent != null) {
            try {
                hangupIntent.send();
            }
            catch (Exception e) {
            }
        }
    }

    public static CallStateTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void onCallerResolved(final String number, final String name, String viaCarrier, final CallIntents intents) {
        if (callHandler == null) {
            return;
        }
        callHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ignored unless the tracker is ringing for this same number, compared
                // case-insensitively.
                if (callState != CallState.CALL_STATE_RINGING) {
                    return;
                }
                if (TextUtils.isEmpty(number)) {
                    return;
                }
                if (!number.equalsIgnoreCase(phoneNumber)) {
                    return;
                }
                if (intents != null) {
                    answerIntent = intents.answerIntent;
                    hangupIntent = intents.endIntent;
                    // The block check relies on hangupIntent, so it runs only when intents arrive
                    // with this update.
                    if (checkPending) {
                        checkBlockedNumber(number);
                        checkPending = false;
                    }
                }
                // A name equal to the number means there is no real name yet, so the report waits
                // 2 s in case a named update follows. A named update cancels that pending message
                // and reports at once.
                if (number.equalsIgnoreCase(name)) {
                    callHandler.sendEmptyMessageDelayed(257, 2000);
                }
                else {
                    callHandler.removeMessages(257);
                    contactName = name;
                    callHandler.sendEmptyMessage(257);
                }
            }
        });
    }

    private void checkBlockedNumber(String number) {
        String rawNumber = "";
        // Splits the number into a country code and a national number for FilterManager. Numbers
        // starting with + or 00 are parsed; other numbers get the device's country calling code.
        // If parsing throws, the country part stays empty and the whole normalized number is
        // matched.
        String matchNumber = PhoneNumberUtils.normalizeNumber(number);
        if (!TextUtils.isEmpty(number)) {
            if (matchNumber.startsWith("+") || matchNumber.startsWith("00")) {
                try {
                    PhoneNumbers.ParsedNumber parsed = phoneNumberParser.parse(matchNumber, "");
                    rawNumber = "" + parsed.getCountryCode();
                    matchNumber = "" + parsed.getNationalNumber();
                }
                catch (Exception e) {
                }
            }
            else {
                rawNumber = CountryUtils.getCountryCallingCode(CallBlockManager.getAppContext());
            }
        }

        if (FilterManager.getInstance().checkNumber(rawNumber, matchNumber)) {
            try {
                hangUp();
            }
            catch (Exception e) {
            }
        }

    }

    public void onCallStateChanged(final CallState state, final String number) {
        if (callHandler == null) {
            return;
        }

        callHandler.post(new Runnable() {
            @Override
            public void run() {
                // A ringing event always starts a new call, clearing mismatched and all timers.
                if (state == CallState.CALL_STATE_RINGING) {
                    resetState();
                    phoneNumber = number;
                    contactName = null;
                    callState = CallState.CALL_STATE_RINGING;
                    ringTime = System.currentTimeMillis();
                }
                else if (state == CallState.CALL_STATE_OFFHOOK) {
                    if (mismatched) {
                        return;
                    }
                    if (callState == state) {
                        return;
                    }
                    // Off-hook straight from idle has no ringing number yet, so the event's own
                    // number becomes the call's number.
                    if (callState != CallState.CALL_STATE_RINGING) {
                        phoneNumber = number;
                        contactName = null;
                    }
                    if (TextUtils.isEmpty(phoneNumber)) {
                        return;
                    }
                    // For example, ringing for one number followed by off-hook with another marks
                    // the call mismatched and drops it.
                    if (!phoneNumber.equalsIgnoreCase(number)) {
                        resetState();
                        mismatched = true;
                        phoneNumber = null;
                    }
                    else {
                        offhookTime = System.currentTimeMillis();
                        if (ringTime > 0) {
                            ringDuration = offhookTime - ringTime;
                        }

                        if (listener != null) {
                            // From idle this calls onNumberIntercepted. After ringing it calls
                            // onCallRecorded with the ring time; for example, ringing at 1000 and
                            // off-hook at 4000 gives 3000.
                            if (callState == CallState.CALL_STATE_IDLE) {
                                listener.onNumberIntercepted(number);
                            }
                            else {
                                listener.onCallRecorded(contactName, number, ringDuration);
                            }
                        }
                        callState = state;
                    }
                }
                else if (state == CallState.CALL_STATE_IDLE) {
                    if (mismatched) {
                        return;
                    }
                    if (callState == state) {
                        return;
                    }
                    if (TextUtils.isEmpty(phoneNumber)) {
                        return;
                    }
                    if (!phoneNumber.equalsIgnoreCase(number)) {
                        resetState();
                        mismatched = true;
                        phoneNumber = null;
                    }
                    else {
                        idleTime = System.currentTimeMillis();
                        // Ringing straight to idle ends an unanswered call, reported with callOk
                        // false and ringTime as the start. Idle after off-hook reports the talk
                        // time instead; for example, off-hook at 4000 and idle at 64000 gives
                        // 60000 with callOk true and start 4000.
                        if (callState == CallState.CALL_STATE_RINGING) {
                            if (ringTime > 0) {
                                ringDuration = idleTime - ringTime;
                            }

                            if (listener != null) {
                                listener.onCallDetailRecorded(contactName, number, ringDuration, ringTime, false, null);
                            }
                        }
                        else if (callState == CallState.CALL_STATE_OFFHOOK) {
                            if (offhookTime > 0) {
                                talkDuration = idleTime - offhookTime;
                            }

                            if (listener != null) {
                                listener.onCallDetailRecorded(contactName, number, talkDuration, offhookTime, true, null);
                            }
                        }
                        callState = state;
                    }
                }
            }
        });
    }

    /**
     * The JVM creates INSTANCE once, when getInstance first touches this holder class.
     */
    private static class InstanceHolder {
        private static CallStateTracker INSTANCE = new CallStateTracker();
    }

}
