/*
 * Holds a broadcast receiver with the context it was registered on, and unregisters it once;
 * because the fields are then cleared, later calls do nothing.
 */
package com.albeno.security.pro.util;

import android.content.BroadcastReceiver;
import android.content.Context;

public class ReceiverHolder {
    private BroadcastReceiver receiver;
    private Context context;

    public void unregister() {
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = null;
        context = null;
    }
}
