/*
 * Holds a flat list of NotificationHistory rows that callers append to with addItems and empty
 * with onCleanFinished; each change redraws the whole list. A row shows its stored icon file or
 * falls back to the app's icon. Both the row and its more button report to the one
 * NotificationItemListener set on the adapter.
 */
package com.lib.notification.history;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.notification.R;
import com.lib.notification.notificationhistory.database.NotificationHistory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import taltetra.DateFormatter;

/**
 * The rows of the notification history: icon, title, text, time and a more button. A tap on a
 * row asks for its details; the more button asks for its menu.
 */
public class NotificationHistoryAdapter extends RecyclerView.Adapter<NotificationHistoryAdapter.HistoryHolder> {

    /**
     * v is always the row's view; onItemMoreClick also gets the more button as the anchor.
     */
    public interface NotificationItemListener {
        void onItemMoreClick(View v, View anchor, NotificationHistory item);

        void onItemDetailsClick(View v, NotificationHistory item);
    }

    private final Activity activity;
    /**
     * Typed Object, but every element is cast to NotificationHistory on bind, so anything added
     * through getItems must be a NotificationHistory too.
     */
    private final List<Object> items = new ArrayList<>();
    private NotificationItemListener listener;

    public NotificationHistoryAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setListener(NotificationItemListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list itself, not a copy; changes made through it show after the next notify
     * call.
     */
    public List getItems() {
        return items;
    }

    /**
     * Appends after the existing rows; a null list still triggers a full redraw.
     */
    public void addItems(List<NotificationHistory> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    // The records of the range were deleted.
    public void onCleanFinished() {
        // Empties the whole list in memory and redraws; nothing here deletes from the database.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_notification_item, parent, false);
        return new HistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        holder.bind((NotificationHistory) items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class HistoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final TextView title;
        private final TextView content;
        private final TextView time;
        private final View more;
        private NotificationHistory item;

        HistoryHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.notification_item_icon);
            title = (TextView) itemView.findViewById(R.id.notification_item_title);
            content = (TextView) itemView.findViewById(R.id.notification_item_content);
            time = (TextView) itemView.findViewById(R.id.notification_item_time);
            more = itemView.findViewById(R.id.notification_item_more);
            // The row layout is shared, and the more button is shown explicitly here; the cleaner
            // list's holder leaves it as the layout defines.
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        void bind(NotificationHistory history) {
            item = history;
            // The stored icon is used only while its file exists. Otherwise, including a null or
            // empty path, the installed app's icon is shown, or nothing if the app is gone.
            if (!TextUtils.isEmpty(history.iconPath) && new File(history.iconPath).exists()) {
                icon.setImageURI(android.net.Uri.fromFile(new File(history.iconPath)));
            } else {
                NotificationViewHolderFactory.bindAppIcon(icon, history.packageName);
            }
            title.setText(history.title);
            content.setText(history.content);
            time.setText(DateFormatter.format(activity, history.postTime));
        }

        @Override
        public void onClick(View v) {
            // Taps before a record is bound, or with no listener set, do nothing.
            if (listener == null || item == null) {
                return;
            }
            if (v == more) {
                listener.onItemMoreClick(itemView, more, item);
            } else {
                listener.onItemDetailsClick(itemView, item);
            }
        }
    }
}
