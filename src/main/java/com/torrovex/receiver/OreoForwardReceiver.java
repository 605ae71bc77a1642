package com.torrovex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the broadcasts OreoReceiverManager forwards to this process
 * ("elite.oreo.receiver.action_" + process): makes the named manifest receiver and hands it the
 * original intent.
 */
public class OreoForwardReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String className = intent.getStringExtra("key_receiver_class");
        Intent original = intent.getParcelableExtra("key_intent");
        if (className == null || original == null) {
            return;
        }
        try {
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(className).newInstance();
            receiver.onReceive(context, original);
        } catch (Exception e) {
            Log.e("OreoForwardReceiver", "Failed to deliver forwarded broadcast to " + className, e);
        }
    }
}
