package com.sensor.cpu.temp;

import android.os.RemoteException;

import taltetra.ICpuTemp;

/**
 * The CPU temperature as the "cpu_temp" service reports it. setTemperature records a lowered
 * reading after a cool-down, which the service keeps while the sensors don't read lower.
 */
public class CpuTemperatureSensor {
    private final ICpuTemp service;

    CpuTemperatureSensor(ICpuTemp service) {
        this.service = service;
    }

    public float readTemperature() throws RemoteException {
        return service.getCpuTemp();
    }

    public void setTemperature(float temperature) throws RemoteException {
        service.getCpuTempAdjusted(temperature);
    }
}
