/*
 * Keeps a process-wide tally of outstanding calls keyed by an integer identity. increment adds one
 * for an identity, and decrement subtracts one, removing the key instead of storing zero, so the
 * map holds only positive counts. Both are static synchronized methods on the class, and decrement
 * also records the tag it was given. A runnable sleeps ten seconds and then calls
 * IdleNotifier.notifyIdle if no identity is left in the map.
 */
package com.albeno.plus.process;

import taltetra.IdleNotifier;

import java.util.HashMap;
import java.util.Map;

public class CallCounter {
    private static final String TAG = "b";

    private static CallCounter instance;

    private Map<Integer, Integer> counts;
    private static String lastTag;

    /**
     * Creates the single instance on first use, under the same class lock as increment and
     * decrement.
     */
    private final static synchronized CallCounter getInstance() {
        if (instance == null) {
            instance = new CallCounter();
        }
        return instance;
    }

    private CallCounter() {
        counts = new HashMap<>();
    }

    public static synchronized void increment(final String source, Integer identity) {
        CallCounter callCounter = CallCounter.getInstance();

        Integer sourceCall = callCounter.counts.get(identity);
        if (null == sourceCall) {
            callCounter.counts.put(identity, 1);
        } else {
            callCounter.counts.put(identity, ++sourceCall);
        }
    }

    public static synchronized void decrement(final String source, Integer identity, final String tag) {
        CallCounter callCounter = CallCounter.getInstance();

        Integer ser = callCounter.counts.get(identity);
        // Decrementing an identity that has no entry changes nothing, but the tag is still
        // recorded.
        if (null != ser) {
            // A count of 1 is removed rather than set to 0; for example, two increments and then
            // two decrements leave the map empty.
            if (ser > 1) {
                callCounter.counts.put(identity, --ser);
            } else {
                callCounter.counts.remove(identity);
            }
        }

        lastTag = tag;
    }

    private Runnable idleCheckRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The sleep blocks whichever thread runs this runnable for the full ten seconds
                // before the map is checked.
                Thread.sleep(10000);

                if (counts.size() == 0) {
                    IdleNotifier.notifyIdle();
                }
            } catch (Exception e) {
            }
        }
    };
}
