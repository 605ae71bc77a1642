/*
 * Stand-in for the keep-alive SDK (outside code, not served here). It only counts the holders
 * that asked the process to stay alive; nothing else acts on the count here.
 */
package com.ultron.era.keepalive;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class KeepAliveRegistry {
    private static final Set<Integer> holders = new HashSet<>();

    public static synchronized void register(Context context, int id) {
        holders.add(id);
    }

    public static synchronized void unregister(Context context, int id) {
        holders.remove(id);
    }

    public static synchronized int count() {
        return holders.size();
    }
}
