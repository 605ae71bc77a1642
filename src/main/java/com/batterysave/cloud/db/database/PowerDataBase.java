package com.batterysave.cloud.db.database;

import android.arch.persistence.room.RoomDatabase;

import taltetra.PowerCacheDao;

/**
 * The cache of the power-consumption lookups (table power_cache).
 */
public abstract class PowerDataBase extends RoomDatabase {
    public abstract PowerCacheDao powerCacheDao();
}
