package com.albeno.global.utils;

import android.content.Context;

/**
 * The temperature measured when the last CPU cool-down started, and when.
 */
public class CpuTemperatureStore {
    public static void saveTemperature(Context context, float temperature) {
        PrefsUtils.putInt(context, "key_cpu_cool_temperature", Math.round(temperature * 10));
        PrefsUtils.putLong(context, "key_cpu_cool_time", System.currentTimeMillis());
    }

    public static float getTemperature(Context context) {
        return PrefsUtils.getInt(context, "key_cpu_cool_temperature", -10) / 10f;
    }
}
