/*
 * Reports the share of RAM in use as a float, whether from app code or from another process. All
 * three public getters end in getUsageRatio, which keeps one reading and its time in static fields
 * guarded by the class lock. So getter calls and binder transactions share the same cache.
 * getBinder builds its Binder once and hands back that same instance afterwards. The Binder reads
 * the mode from the request parcel and writes the ratio to the reply.
 */
package com.albeno.security.pro.service;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;

/**
 * The share of RAM in use (0..1) from ActivityManager.MemoryInfo. Mode 1 always reads afresh;
 * other modes reuse a reading younger than 10 s. The "svc_key_mem" binder answers code 1 with
 * the same fraction for other processes.
 */
public class ValueScaler {
    /**
     * Compared with the difference of two elapsedRealtime values. A reading taken at 0 ms is
     * reused up to 10 000 ms and replaced from 10 001 ms on.
     */
    private static final long CACHE_TIME = 10 * 1000L;
    /**
     * A negative value means nothing has been read yet, so the first call always queries
     * ActivityManager whatever its mode.
     */
    private static float cachedRatio = -1;
    private static long cachedAt = 0;
    private static Binder binder;

    /**
     * Synchronized on the class, so the ratio and its timestamp are always updated together, even
     * when binder threads call in alongside app threads.
     */
    public static synchronized float getUsageRatio(Context context, int mode) {
        long now = SystemClock.elapsedRealtime();
        if (mode == 1 || cachedRatio < 0 || now - cachedAt > CACHE_TIME) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // Used memory over total. For example, 4 GB total with 1 GB available gives 0.75. A
            // zero total yields 0 rather than dividing by zero.
            cachedRatio = info.totalMem > 0 ? (float) (info.totalMem - info.availMem) / info.totalMem : 0f;
            cachedAt = now;
        }
        return cachedRatio;
    }

    public static float getPercent(Context context, int mode) {
        return getUsageRatio(context, mode);
    }

    public static float scale(Context context, int mode) {
        return getUsageRatio(context, mode);
    }

    public static synchronized IBinder getBinder(final Context context) {
        if (binder == null) {
            binder = new Binder() {
                @Override
                protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                    if (code == 1 && reply != null) {
                        // The caller's int becomes the mode, so a caller sending 1 forces a fresh
                        // reading.
                        reply.writeFloat(getUsageRatio(context, data.readInt()));
                        return true;
                    }
                    // Any other code, or a one-way call with no reply parcel, gets Binder's
                    // default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            };
        }
        return binder;
    }
}
