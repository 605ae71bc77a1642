/*
 * Callbacks the notification scenes need from the host app, handed to SceneHelper.init and kept
 * statically. SceneHelper asks it whether the user is in the app, for the intents that scene
 * notifications open, and to start the host service.
 */
package com.notification.scene;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * What the notification scenes ask of the app: the pages a scene notification opens, the app's
 * guide and UI state, and the notification features' state.
 */
public interface SceneProvider {
    boolean isPrimaryGuideEnabled(Context context);

    boolean isSecondaryGuideEnabled(Context context);

    /**
     * Intent for the no-scan reminder; SceneHelper.checkState passes the notification key.
     */
    Intent getNoScanIntent(String key);

    Intent getAppLockIntroIntent(String key);

    Intent getNotificationCleanIntent(String key);

    Intent getHomeIntent(Context context, String key);

    Intent getDatabaseUpdateIntent(Context context, String key);

    /**
     * The list argument is untyped, so callers and implementations must agree on its element type.
     */
    Intent getRtpSafetyIntent(Context context, List list, String key);

    Intent getWifiScanIntent(Context context, String key);

    List getAppList();

    Intent getWhatsAppCleanIntent(String key);

    /**
     * checkState posts no scan reminder while this returns true.
     */
    boolean isInUi(Context context);

    long getNotInUiTime(Context context);

    Intent getFrozenAppIntent(Context context, String key);

    Intent getCpuCoolerIntent(Context context, String key);

    Intent getMemoryBoostIntent(Context context, String key);

    /**
     * SceneHelper.startFirstScan calls this with the scan action string for the background scan.
     */
    void startCoreService(Context context, String action);

    Intent getNotificationCleanIntroIntent(Context context, String key);

    Intent getNotifySecurityIntroIntent(Context context, String key);

    /**
     * Used by showLowBatteryNotify with the "key_battery_20_percent" key.
     */
    Intent getPowerConsumptionIntent(Context context, String key);

    Intent getRubbishScanIntent(String key);

    boolean isNotificationCleanEnabled(Context context);

    boolean isNotificationListenerEnabled(Context context);

    boolean canEntry(Context context);

    boolean hasManyHistories(Context context);

    List<String> getHistoryPackages(Context context);
}
