/*
 * While the call-remind preference is off, listens to phone state on each SIM and forwards the
 * numbers that RemindPhoneStateListener reports through remindListener to the
 * BlockCallbackRegistry callback. The callback receives the real number only when
 * GdprUtils.isGdprRestricted is false and RandomSampler.shouldSample passes for the rate in the
 * block.remind.rate preference; otherwise it gets an empty string. Listeners are registered in
 * onCreate and removed in onDestroy, with list indexes paired to simConfig.phoneNames.
 */
package com.torteren.block.service;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.albeno.plus.process.BaseServiceWrapper;
import com.torteren.block.CallBlockManager;
import com.torteren.block.BlockCallbackRegistry;
import com.torteren.block.NumberChangeListener;

import taltetra.BlockPrefs;
import taltetra.BlockPrefs2;
import taltetra.GdprUtils;
import taltetra.RandomSampler;
import taltetra.RemindPhoneStateListener;
import taltetra.ServiceConnector;
import taltetra.SimUtil;

import java.util.ArrayList;
import java.util.List;

public class RemindBlockService extends BaseServiceWrapper {
    /**
     * Manager from the last listen call; onDestroy uses it only when no SIM list was detected.
     */
    TelephonyManager telephonyManager;
    SimUtil.SimInfo simConfig;
    private NumberChangeListener remindListener = new NumberChangeListener() {
        @Override
        public void onNumberChanged(String number) {
            //打开fun后不需要在提醒.
            if (BlockPrefs2.isBlockCallRemind(getApplicationContext())) {
                // Checked on every event, because the preference can be switched on after this
                // service has started.
                return;
            }
            // Sampled before the GDPR check, using the float stored under block.remind.rate, with
            // 0.7f passed as the default.
            boolean showCallBack = RandomSampler.shouldSample(BlockPrefs.getFloat(getApplicationContext(), "block.remind.rate", 0.7f));
            // The GDPR restriction overrides the sample: the callback still fires, but with an
            // empty number.
            if (GdprUtils.isGdprRestricted(getApplicationContext())) {
                BlockCallbackRegistry.getCallback().onNumberBlocked(RemindBlockService.this, "");
            }
            else if (showCallBack) {
                BlockCallbackRegistry.getCallback().onNumberBlocked(RemindBlockService.this, number);
            }
            else {
                BlockCallbackRegistry.getCallback().onNumberBlocked(RemindBlockService.this, "");
            }
        }
    };
    private List<RemindPhoneStateListener> phoneStateListeners;

    /**
     * Goes through ServiceConnector; a null context is ignored, and a RemoteException is only
     * printed.
     */
    public static void startRemind(final Context context) {
        if (context != null) {
            // 未开启fun 且 开启了功能
            if (!BlockPrefs2.isBlockCallRemind(context) && BlockPrefs.getInt(context, "block.remind.open") != 0) {
                try {
                    ServiceConnector.getInstance(context.getApplicationContext()).startService(new Intent(context.getApplicationContext(), RemindBlockService.class));
                }
                catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void stopRemind(final Context context) {
        if (context != null) {
            try {
                ServiceConnector.getInstance(context.getApplicationContext()).stopService(new Intent(context.getApplicationContext(), RemindBlockService.class));
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        CallBlockManager.init(getApplicationContext());
        // Adds one RemindPhoneStateListener per phone service name, even when the manager is null,
        // so that index i matches simConfig.phoneNames in onDestroy. With a SIM list both call and
        // service state are watched; otherwise only call state is watched, on the default service.
        simConfig = SimUtil.detectSimInfo();
        phoneStateListeners = new ArrayList<>();
        if (simConfig != null && simConfig.hasSim) {
            for (int i = 0; i < simConfig.phoneNames.size(); i++) {
                String phoneService = simConfig.phoneNames.get(i);
                phoneStateListeners.add(new RemindPhoneStateListener(getApplicationContext(), remindListener));
                telephonyManager = (TelephonyManager) getSystemService(phoneService);
                if (telephonyManager != null) {
                    try {
                        telephonyManager.listen(phoneStateListeners.get(i),
                                PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SERVICE_STATE);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else {
            phoneStateListeners.add(new RemindPhoneStateListener(getApplicationContext(), remindListener));
            telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    telephonyManager.listen(phoneStateListeners.get(0), PhoneStateListener.LISTEN_CALL_STATE);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes each listener from the manager it was registered with, using the same index
        // pairing as onCreate.
        if (simConfig != null && simConfig.hasSim) {
            for (int i = 0; i < phoneStateListeners.size(); i++) {
                TelephonyManager manager = (TelephonyManager) getSystemService(simConfig.phoneNames.get(i));
                if (manager != null) {
                    manager.listen(phoneStateListeners.get(i), PhoneStateListener.LISTEN_NONE);
                }
            }
        }
        else if (telephonyManager != null) {
            for (RemindPhoneStateListener phoneStateListener : phoneStateListeners) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
    }
}
