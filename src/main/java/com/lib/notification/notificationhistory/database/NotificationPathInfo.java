/*
 * One notification_pathinfo row: hashKey binds to the notiHashKey primary key, and iconPath binds
 * to the nullable notiIconPath.
 */
package com.lib.notification.notificationhistory.database;

import android.support.annotation.NonNull;

public class NotificationPathInfo {
    @NonNull
    public String hashKey;
    public String iconPath;

    @Override
    public String toString() {
        return "IconInfo{" +
                " notiHashKey='" + hashKey + '\'' +
                ", notiIconPath='" + iconPath + '\'' +
                '}';
    }

}
