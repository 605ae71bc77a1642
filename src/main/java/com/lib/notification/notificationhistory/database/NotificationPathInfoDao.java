package com.lib.notification.notificationhistory.database;

/**
 * Stores one icon path per hash key in notification_pathinfo.
 */
public interface NotificationPathInfoDao {

    // Inserts, replacing rows with the same hash key.
    void insert(NotificationPathInfo... notificationPathInfo);

    // First row whose hash key matches the given LIKE pattern, or null.
    NotificationPathInfo findByHashKey( String hashKey);
}
