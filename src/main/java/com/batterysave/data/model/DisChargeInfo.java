package com.batterysave.data.model;

/**
 * The last finished charge as the charging assistant reports it: disChargeType 0 when the phone
 * stayed on the charger long after it was full, else 1; chargeSpeed 100 slow, 101 normal.
 * Times in milliseconds.
 */
public class DisChargeInfo {
    public int disChargeType;
    public long chargeTime;
    public int chargeLevel;
    public int curLevel;
    public long startime;
    public long stoptime;
    public int health;
    public long overChargeTime;
    public int chargeSpeed;
}
