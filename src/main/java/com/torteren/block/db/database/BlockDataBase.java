/*
 * Declares the Room database for the app's number tables: one abstract getter for each of the six
 * DAO interfaces, which the concrete subclass implements and the rest of the app calls to reach
 * the tables.
 */
package com.torteren.block.db.database;

import android.arch.persistence.room.RoomDatabase;

import taltetra.BlockHistoryDao;
import taltetra.BlockNumDao;
import taltetra.DefaultTagDao;
import taltetra.PhoneCacheItemDao;
import taltetra.PhoneMarkDao;
import taltetra.RemindNumDao;

public abstract class BlockDataBase extends RoomDatabase {
    public abstract BlockHistoryDao blockHistoryDao();

    public abstract BlockNumDao blockNumDao();

    public abstract PhoneCacheItemDao phoneCacheItemDao();

    public abstract PhoneMarkDao phoneMarkNumDao();

    public abstract DefaultTagDao defaultTagDao();

    public abstract RemindNumDao remindNumDao();
}
