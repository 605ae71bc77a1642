/*
 * Tracks incoming calls while two preference checks, CallBlockManager.isEnabled and
 * BlockPrefs2.isBlockCallRemind, both return false. In that state it asks the NumberChangeListener
 * to show a reminder after a missed call or a call that ends soon after ringing. In GDPR regions
 * the reminder is posted directly until key_europe_remind_isshowed is true. Elsewhere a background
 * check consults BlockReminderScheduler and the stored install day and reminder count. Reminders
 * reach the listener on the looper of the thread that constructed this object.
 */
package taltetra;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.torteren.block.BlockReminderScheduler;
import com.torteren.block.NumberChangeListener;

import java.lang.ref.WeakReference;

public class RemindPhoneStateListener extends PhoneStateListener {


    private NumberChangeListener listener;
    private long lastRingingTime;
    private int lastState;
    private int remindTimes;
    private Context context;
    private boolean recentCallFlag;
    private long callEndTime;
    private RemindHandler handler = new RemindHandler(this);

    public RemindPhoneStateListener(Context context, NumberChangeListener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        SimUtil.setCurrentSimSlot(serviceState.getState());
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // When either check returns true, the event is ignored entirely, including the lastState
        // update and the super call.
        if (!com.torteren.block.CallBlockManager.isEnabled(context) && !BlockPrefs2.isBlockCallRemind(context)) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // Ringing clears the short-call flag and records the ring time that
                    // isRecentCall measures from.
                    recentCallFlag = false;
                    lastRingingTime = System.currentTimeMillis();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                        remindIfNeeded(incomingNumber);
                    } else if (lastState == TelephonyManager.CALL_STATE_OFFHOOK && isRecentCall()) {
                        remindIfNeeded(incomingNumber);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
            }
            lastState = state;
            super.onCallStateChanged(state, incomingNumber);
        }
    }


    private void remindIfNeeded(String incomingNumber) {
        // GDPR regions bypass the schedule and the reminder count; the message carries an empty
        // number.
        if (GdprUtils.isGdprRegion(context)) {
            if (BlockCallPrefs.getBoolean(context, "key_europe_remind_isshowed", false)) {
                return;
            }
            Message message = Message.obtain();
            message.what = CODE_REMIND;
            message.obj = "";
            handler.sendMessage(message);

            return;
        }
        // The schedule check reads and writes preferences off the calling thread.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                checkRemindSchedule();
            }
        });
    }

    private void checkRemindSchedule() {
        BlockReminderScheduler.checkReminderPolicy(context);
        //获取到次数
        remindTimes = BlockCallPrefs.getInt(context, "key_remind_times", 0);
        //获取安装后时间天数
        int installDay = BlockCallPrefs.getInt(context, "key_remind_install_day", 1);
        // Only install days 3, 7 and 8 can remind, and only while the count is below 1. The stored
        // day defaults to 1, which never reminds. Each reminder raises the count, so these cases
        // stay silent once one is sent unless the count is reset.
        switch (installDay) {
            case 3:
                if (remindTimes < 1) {
                    sendRemind("", remindTimes);
                }
                break;
            case 7:
                if (remindTimes < 1) {
                    sendRemind("", remindTimes);
                }
                break;

            case 8:
                if (remindTimes < 1) {
                    sendRemind("", remindTimes);
                }
                break;
        }
    }

    // whether the call ended within the configured delay after it started ringing
    private boolean isRecentCall() {
        // Also stores the end time in callEndTime and sets recentCallFlag on a hit. The window
        // defaults to 10000 ms.
        callEndTime = System.currentTimeMillis();
        long dialDelay = BlockPrefs.getLong(context, "block.remind.reachtime", 10000);
        if (callEndTime - lastRingingTime < dialDelay) {
            recentCallFlag = true;
            return true;
        } else {
            return false;
        }
    }

    private void sendRemind(String number, int remindTimes) {
        // The count is stored before the message is sent, so a later check already sees the new
        // value.
        BlockCallPrefs.setInt(context, "key_remind_times", remindTimes + 1);
        Message message = Message.obtain();
        message.what = CODE_REMIND;
        message.obj = number;
        handler.sendMessage(message);
    }

    private static final int CODE_REMIND = 0x4D2;


    /**
     * Holds the listener weakly, so queued messages do not keep it alive. If the owner has been
     * collected, the reminder is dropped.
     */
    private static class RemindHandler extends Handler {
        WeakReference<RemindPhoneStateListener> owner;

        RemindHandler(RemindPhoneStateListener phoneListener) {
            owner = new WeakReference<>(phoneListener);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CODE_REMIND) {
                String number = (String) msg.obj;
                RemindPhoneStateListener phoneListener = owner.get();
                if (phoneListener != null) {
                    phoneListener.listener.onNumberChanged(number);
                }
            }
        }
    }
}
