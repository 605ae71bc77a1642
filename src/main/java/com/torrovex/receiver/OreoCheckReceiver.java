package com.torrovex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Receives OreoReceiverManager's probe "oreo.receiver.action.check". The implicit probe arriving
 * here shows that manifest receivers still get implicit broadcasts, so no runtime receiver is
 * needed; when only the package-scoped probe arrives, the manager registers one.
 */
public class OreoCheckReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        OreoReceiverManager manager = OreoReceiverManager.getInstance(context.getApplicationContext());
        if (TextUtils.isEmpty(intent.getPackage())) {
            manager.setDynamicEnabled(false);
        }
        manager.registerDynamicReceivers();
    }
}
