/*
 * Holds one notification_history row, with each field bound to the column of the same name by the
 * DAO. equals and hashCode use only packageName and uniqueKey. generateHash derives a digest from
 * package, post time and content, and getContent hands content to Displayable.
 */
package com.lib.notification.notificationhistory.database;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import taltetra.HashUtils;
import taltetra.Displayable;

public class NotificationHistory implements Displayable{
    public int notifyId;
    @NonNull
    public String packageName;
    public long postTime;
    @NonNull
    public String uniqueKey;
    public String title;
    public String content;
    public String subtitle;
    public String iconPath;
    public String sender;

    @Override
    public String toString() {
        return "NotificationHistory{" +
                " packageName='" + packageName + '\'' +
                ", postTime='" + postTime + '\'' +
                ", uniqueKey='" + uniqueKey +
                ", title='" + title +
                ", content='" + content +
                ", iconPath='" + iconPath +
                ", subtitle='" + subtitle +
                '}';
    }

    /**
     * Returns null when packageName or content is null or empty, or when postTime is 0. Otherwise
     * the three values are joined with no separator, so packageName "a.b", postTime 1000 and
     * content "hi" hash the default-charset bytes of "a.b1000hi".
     */
    public String generateHash() {
        if (TextUtils.isEmpty(packageName) || postTime == 0 ||TextUtils.isEmpty(content)) {
            return null;
        } else {
            byte[] originalBytes = (packageName + postTime + content).getBytes();
            return HashUtils.hash(originalBytes, "MD5");
        }

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        NotificationHistory that = (NotificationHistory) o;

        // Both keys must be non-null, as their @NonNull marks require, because equals and hashCode
        // dereference them directly.
        if (!packageName.equals(that.packageName)) return false;

        return uniqueKey.equals(that.uniqueKey);

    }

    @Override
    public int hashCode() {
        int result = packageName.hashCode();
        result = 31 * result + uniqueKey.hashCode();
        return result;
    }

    @Override
    public CharSequence getContent() {
        return content;
    }
}
