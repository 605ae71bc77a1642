/*
 * Decides whether a broadcast receiver should be blocked, and returns false for any context and
 * receiver.
 */
package com.albeno.plus.process;

import android.content.BroadcastReceiver;
import android.content.Context;

public class ReceiverGuard {
    public static boolean shouldBlockReceiver(Context ctx, BroadcastReceiver receiver) {
        return false;
    }
}
