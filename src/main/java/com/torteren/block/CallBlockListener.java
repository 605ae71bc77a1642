/*
 * Receives intercepted-number and call-record events; CallBlockManager.registerListener passes it
 * to BlockManager.getInstance().start.
 */
package com.torteren.block;

/**
 * 来电拦截回调
 */

public interface CallBlockListener {
    void onNumberIntercepted(String number);

    void onCallIntercepted(String number, String marker);

    void onCallRecorded(String number, String callType,
                        long txTime);

    void onCallDetailRecorded(String number,
                                    String partNumberResult,
                                    long date, long duration,
                                    boolean intercepted, BlockMarker blockMarker);
}
