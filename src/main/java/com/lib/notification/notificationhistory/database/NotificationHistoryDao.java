package com.lib.notification.notificationhistory.database;

import java.util.List;

public interface NotificationHistoryDao {

    // Inserts, replacing rows with the same unique key.
    void insert(NotificationHistory ... notificationHistory);

    // Deletes the row with the same unique key.
    void delete(NotificationHistory notificationHistory);

    // Entries posted after the given time, newest first.
    List<NotificationHistory> getSince(long since);

    /**
     * Every row. The query has no ORDER BY, so the order is not fixed.
     */
    List<NotificationHistory> getAll();

    // The first rows of the table, at most limit of them.
    List<NotificationHistory> getLatest(int limit);

}
