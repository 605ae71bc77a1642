package com.sensor.cpu.temp;

import android.content.Context;

import taltetra.CpuTempManager;
import taltetra.ICpuTemp;

/**
 * Hands out the CPU temperature sensor; throws when the "cpu_temp" service is not registered.
 */
public class SensorProvider {
    public static CpuTemperatureSensor get(Context context) {
        ICpuTemp service = CpuTempManager.getCpuTempService(context);
        if (service == null) {
            throw new IllegalStateException("cpu_temp service not available");
        }
        return new CpuTemperatureSensor(service);
    }
}
