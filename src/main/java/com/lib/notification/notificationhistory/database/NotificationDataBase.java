/*
 * Room database type exposing the two DAO accessors, with NotificationDataBase_Impl supplying the
 * tables and instances.
 */
package com.lib.notification.notificationhistory.database;

import android.arch.persistence.room.RoomDatabase;

public abstract  class NotificationDataBase extends RoomDatabase {
    public abstract NotificationHistoryDao historyDao();
    public abstract NotificationPathInfoDao pathInfoDao();
}
