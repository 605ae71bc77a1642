/*
 * Delivers search results together with the query as passed in; HistorySearchHelper invokes it on
 * the main thread.
 */
package com.lib.notification.nc.view;

import com.lib.notification.notificationhistory.database.NotificationHistory;

import java.util.ArrayList;

/**
 * 通知历史搜索回调
 */

public interface SearchCallback {
    void onResult(String query, ArrayList<NotificationHistory> results);
}
