/*
 * Tracks the phone's call state as a process-wide singleton and passes each change on to
 * registered listeners. startListening registers the inner PhoneStateListener with the
 * TelephonyManager. Each callback goes through onCallStateChanged2, which stores the new state.
 * Only when the state differs from the last one does it call onRinging, onIdle or onOffhook on
 * every listener that is still reachable. The listener list is guarded by synchronizing on it, so
 * adding and removing never overlap a notification pass.
 */
package taltetra;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CallStateMonitor {

    /**
     * Created on the first getInstance call; the context passed then is kept, and contexts passed
     * later are ignored.
     */
    private static CallStateMonitor instance;

    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            onCallStateChanged2(state, incomingNumber);
        }
    };

    private CallStateMonitor(Context context) {
        this.context = context;
    }

    public static CallStateMonitor getInstance(Context context) {
        synchronized (CallStateMonitor.class) {
            if (instance == null) {
                instance = new CallStateMonitor(context);
            }
        }
        return instance;
    }

    private Context context = null;

    /**
     * Starts idle, so an initial idle report produces no notification.
     */
    private int callState = TelephonyManager.CALL_STATE_IDLE;

    public boolean isRinging() {
        return callState == TelephonyManager.CALL_STATE_RINGING;
    }

    public boolean isOffhook() {
        return callState == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    public void onCallStateChanged2(int state, String number) {
        // Repeated reports of one state are dropped: idle, ringing, ringing fires onRinging only
        // once.
        if (state != callState) {
            callState = state;
            if (callState == TelephonyManager.CALL_STATE_RINGING) { // 来电
                notifyRinging(number);
            } else if (callState == TelephonyManager.CALL_STATE_IDLE) { // 挂断
                notifyIdle(number);
            } else if (callState == TelephonyManager.CALL_STATE_OFFHOOK) { // 接通
                notifyOffhook(number);
            }
            return;
        }
    }

    public interface CallStateListener {
        void onRinging(String number);

        void onIdle(String number);

        void onOffhook(String number);
    }

    /**
     * Weak references let listeners be collected without unregistering; entries that have been
     * cleared are skipped when notifying.
     */
    ArrayList<WeakReference<CallStateListener>> listeners = new ArrayList<WeakReference<CallStateListener>>();

    private void notifyRinging(String number) {
        synchronized (listeners) {
            for (WeakReference<CallStateListener> weakcsl : listeners) {
                if (weakcsl.get() != null) {
                    weakcsl.get().onRinging(number);
                }
            }
        }
    }

    private void notifyIdle(String number) {
        synchronized (listeners) {
            for (WeakReference<CallStateListener> weakcsl : listeners) {
                if (weakcsl.get() != null) {
                    weakcsl.get().onIdle(number);
                }
            }
        }
    }

    private void notifyOffhook(String number) {
        synchronized (listeners) {
            for (WeakReference<CallStateListener> weakcsl : listeners) {
                if (weakcsl.get() != null) {
                    weakcsl.get().onOffhook(number);
                }
            }
        }
    }

    public void startListening(Context context) {
        // Returns without registering when there is no context or the public listener field has
        // been cleared.
        if (context == null || phoneStateListener == null) {
            return;
        }
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        phoneMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void addListener(CallStateListener listener) {
        synchronized (listeners) {
            for (WeakReference<CallStateListener> csl : listeners) {
                // Identity comparison keeps at most one entry per listener object, so a second add
                // of the same listener does nothing.
                if (csl.get() == listener) {
                    // already added
                    return;
                }
            }
            listeners.add(new WeakReference<CallStateListener>(listener));
        }
    }

    public void removeListener(CallStateListener listener) {
        synchronized (listeners) {
            for (WeakReference<CallStateListener> csl : listeners) {
                if (csl.get() == listener) {
                    // The return right after the removal means the for-each iterator is never
                    // advanced once the list has changed.
                    listeners.remove(csl);
                    return;
                }
            }
        }
    }
}
