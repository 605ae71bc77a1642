/*
 * Relays phone call state changes to CallStateTracker, along with the last known number. When the
 * platform omits the number, ValueHolder's value is used. If a call ends without phone
 * permissions, the tracker is not told; a permission reminder may instead be raised through the
 * registered block callback. That reminder is limited by a stored flag and a timestamp. An
 * off-hook that was not preceded by ringing sends a broadcast scoped to this package.
 */
package taltetra;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.notification.service.NotificationLService;
import com.torteren.block.BlockCallbackRegistry;
import com.torteren.block.service.CallStateTracker;

public class CallAssistStateListener extends PhoneStateListener {


    private int lastState;
    private Context context;
    private String lastNumber;

    public CallAssistStateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        SimUtil.setCurrentSimSlot(serviceState.getState());
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        Log.i("CALL_STATE", "state : " + state + ", incoming number : " + incomingNumber);
        // An empty number from the platform is replaced by the value held in ValueHolder.
        if (!TextUtils.isEmpty(incomingNumber)) {
            lastNumber = incomingNumber;
        } else {
            lastNumber = ValueHolder.getInstance().getValue();
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                CallStateTracker.getInstance().onCallStateChanged(CallState.CALL_STATE_RINGING, lastNumber);
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // Both previous states take the same path. The early return skips the lastState
                // update, so the next event still compares against the state before this idle.
                if (lastState == TelephonyManager.CALL_STATE_RINGING && !PermissionHelper.hasPhonePermissions(context)) {
                    // The reminder is attempted only when the "callass.remind.open" preference is
                    // 1.
                    if (BlockPrefs.getInt(context, "callass.remind.open") == 1) {
                        showCallAssistRemind();
                    }
                    return;
                } else if (lastState == TelephonyManager.CALL_STATE_OFFHOOK && !PermissionHelper.hasPhonePermissions(context)) {
                    if (BlockPrefs.getInt(context, "callass.remind.open") == 1) {
                        showCallAssistRemind();
                    }
                    return;
                } else {
                    CallStateTracker.getInstance().onCallStateChanged(CallState.CALL_STATE_IDLE, lastNumber);
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // An off-hook that did not follow ringing is treated as an outgoing call that
                // connected.
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    sendCallSuccessBroadcast();
                }
                CallStateTracker.getInstance().onCallStateChanged(CallState.CALL_STATE_OFFHOOK, lastNumber);
                break;
        }
        lastState = state;
    }

    private void sendCallSuccessBroadcast() {
        Intent intent = new Intent();
        intent.setAction("phone_call_issuccess");
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean hasCallAssistPermission(Context context) {
        // Requires DensityUtils2.isEnabled(true) and an enabled NotificationLService notification
        // listener.
        return DensityUtils2.isEnabled(true) && ListenerServiceUtils.isEnabled(context, NotificationLService.class.getName());
    }

    /**
     * 权限提醒
     */
    private void showCallAssistRemind() {
        //如果当前已有提醒弹窗，则不再弹出新的弹窗
        if (BlockCallPrefs.getBoolean(context, "key_is_callass_remind_isshow", false)) {
            return;
        }

        // Nothing is sent unless that permission check passes. With a stored stamp of 0 the
        // reminder fires at once. Later it fires only when daysBetween exceeds 3, and the stamp is
        // then reset to now. Example: a result of 3 shows nothing, while 4 shows the reminder and
        // stores the current time.
        if (hasCallAssistPermission(context)) {
            long remindLastTimeStamp = BlockCallPrefs.getLong(context, "key_is_callass_remind_day", 0L);
            if (remindLastTimeStamp == 0L) {
                BlockCallbackRegistry.getCallback().onStatusChanged(context, 2);
                BlockCallPrefs.setLong(context, "key_is_callass_remind_day", System.currentTimeMillis());
            } else {
                if (DayCounter.daysBetween(remindLastTimeStamp, System.currentTimeMillis(), false) > 3) {
                    BlockCallbackRegistry.getCallback().onStatusChanged(context, 2);
                    BlockCallPrefs.setLong(context, "key_is_callass_remind_day", System.currentTimeMillis());
                } else if (DayCounter.daysBetween(remindLastTimeStamp, System.currentTimeMillis(), false) > 7) {
                    BlockCallbackRegistry.getCallback().onStatusChanged(context, 2);
                    BlockCallPrefs.setLong(context, "key_is_callass_remind_day", System.currentTimeMillis());
                }
            }
        }
    }
}
