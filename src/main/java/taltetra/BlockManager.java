/*
 * Keeps one process-wide manager that attaches a BlockPhoneStateListener to each telephony service
 * named by SimUtil, so that call events reach the given CallBlockListener. start builds the
 * listener list and registers each listener with its TelephonyManager. stop reads the listeners,
 * SIM info and context that start stored, and detaches each listener by passing event mask 0. When
 * no SIM info is found, one listener is attached to the default telephony service for call state
 * only.
 */
package taltetra;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.torteren.block.CallBlockListener;

import java.util.ArrayList;
import java.util.List;

public class BlockManager {

    /**
     * Holds the last TelephonyManager looked up in start. stop uses it only in the default-service
     * case.
     */
    TelephonyManager telephonyManager;
    private static BlockManager instance;
    private Context context;
    private Logger logger = new Logger("BlockManager");
    private List<BlockPhoneStateListener> listeners;
    /**
     * Set by start. In stop it decides whether listeners are matched to SIM service names by
     * index.
     */
    private SimUtil.SimInfo simConfig;

    private BlockManager() {
    }

    public void start(Context context, CallBlockListener listener) {
        this.context = context;
        listeners = new ArrayList<BlockPhoneStateListener>();
        simConfig = SimUtil.detectSimInfo();
        if (simConfig != null && simConfig.hasSim) {
            // Listener i is added before the service lookup, so index i in listeners matches
            // phoneNames.get(i) even when a lookup returns null. stop relies on that pairing.
            for (int i = 0; i < simConfig.phoneNames.size(); i++) {
                String phoneName = simConfig.phoneNames.get(i);
                //为每一个sim卡配置一个监听者
                listeners.add(new BlockPhoneStateListener(phoneName, listener));
                telephonyManager = (TelephonyManager) this.context.getSystemService(phoneName);
                if (telephonyManager != null) {
                    try {
                        // Service-state events feed the listener's SIM slot tracking. A
                        // registration that throws is swallowed, so the remaining slots are still
                        // registered.
                        telephonyManager.listen(listeners.get(i), PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CALL_STATE);
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            listeners.add(new BlockPhoneStateListener(Context.TELEPHONY_SERVICE, listener));
            telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    // The default path listens to call state only, so service-state updates are
                    // not delivered here.
                    telephonyManager.listen(listeners.get(0), PhoneStateListener.LISTEN_CALL_STATE);
                } catch (Exception e) {
                }
            }
        }
    }


    public void stop() {
        if (simConfig != null && simConfig.hasSim) {
            for (int i = 0; i < listeners.size(); i++) {
                TelephonyManager manager = (TelephonyManager) this.context.getSystemService(simConfig.phoneNames.get(i));
                if (manager != null) {
                    // Mask 0 detaches the listener from every event.
                    manager.listen(listeners.get(i), 0);
                }
            }
        } else if (telephonyManager != null) {
            for (PhoneStateListener listener : listeners) {
                telephonyManager.listen(listener, 0);
            }
        }
    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static BlockManager getInstance() {
        if (instance == null) {
            instance = new BlockManager();
        }
        return instance;
    }


}
