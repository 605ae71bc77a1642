/*
 * Broadcast receiver that reads the incoming intent's action and takes no further step.
 */
package org.solrirel.litebrowser.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
    }
}
