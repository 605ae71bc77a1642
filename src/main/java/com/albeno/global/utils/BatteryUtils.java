package com.albeno.global.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The battery state from the sticky ACTION_BATTERY_CHANGED broadcast.
 */
public class BatteryUtils {
    public static class BatteryInfo {
        /** Percent 0..100, -1 when the system reports no scale. */
        public int level = -1;
    }

    /**
     * null when the system has no battery broadcast.
     */
    public static BatteryInfo getBatteryInfo(Context context) {
        Intent intent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return null;
        }
        BatteryInfo info = new BatteryInfo();
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level >= 0 && scale > 0) {
            info.level = level * 100 / scale;
        }
        return info;
    }
}
