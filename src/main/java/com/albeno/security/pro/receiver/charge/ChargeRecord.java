package com.albeno.security.pro.receiver.charge;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One charge of the battery, stored under a name (for example "lastest_finished"): start, stop
 * and full times (ms, 0 when never full), the levels at start and end, the battery health and
 * the measured rate in levels per minute (0 when unknown).
 */
public class ChargeRecord {
    private static final String PREFS = "charge_record";

    public long startTime;
    public long stopTime;
    public long fullTime;
    public int startLevel;
    public int endLevel;
    public int health;
    public float chargeRate;

    /**
     * null when no record is stored under name.
     */
    public static ChargeRecord load(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(name + "_start_time")) {
            return null;
        }
        ChargeRecord record = new ChargeRecord();
        record.startTime = prefs.getLong(name + "_start_time", 0);
        record.stopTime = prefs.getLong(name + "_stop_time", 0);
        record.fullTime = prefs.getLong(name + "_full_time", 0);
        record.startLevel = prefs.getInt(name + "_start_level", 0);
        record.endLevel = prefs.getInt(name + "_end_level", 0);
        record.health = prefs.getInt(name + "_health", 0);
        record.chargeRate = prefs.getFloat(name + "_charge_rate", 0);
        return record;
    }
}
