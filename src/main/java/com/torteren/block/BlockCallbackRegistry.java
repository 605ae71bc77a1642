/*
 * Holds one BlockCallback for the whole process, which other code fetches with getCallback.
 * setCallback replaces any earlier callback, and getCallback returns null until one is set.
 */
package com.torteren.block;

import android.content.Context;

/**
 * 黑名单拦截回调接口
 */

public class BlockCallbackRegistry {
    public interface BlockCallback {

        void onStart(Context context);

        void onStatusChanged(Context context, int advise);

        void onNumberBlocked(Context context, String phone);

        void onNumberMarked(Context context, String phone, String fragmentFull2);

        void onCallLogged(Context context,
                          String phoneNumber, String phoneAttribution,
                          long callTime, long mTime, int type);

        void onStop(Context context);

        void onPause(Context context);

        void onResume(Context context);

        void onRefresh(Context context);


        void onConfigChanged(Context context);
    }

    /**
     * Static, so every caller shares the same callback; passing null clears it.
     */
    private static BlockCallback callback;

    public static void setCallback(BlockCallback callback) {
        BlockCallbackRegistry.callback = callback;
    }

    public static BlockCallback getCallback() {
        return callback;
    }
}
