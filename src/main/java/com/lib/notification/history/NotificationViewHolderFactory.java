/*
 * create inflates the same row layout as the history list, ignoring viewType, and returns an
 * ItemHolder that binds a NotificationItemWrapper. Icons come from the package manager through
 * bindAppIcon, which the history adapter also uses as its fallback. Times are shown relative to
 * now rather than as formatted dates.
 */
package com.lib.notification.history;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.notification.R;

import taltetra.BaseHolder;
import taltetra.NotificationItem;
import taltetra.NotificationItemWrapper;

/**
 * The rows of the Notification Cleaner's list: the app's icon, the notification's title and text
 * and its time. A tap hands the row to its listener.
 */
public class NotificationViewHolderFactory {

    public static RecyclerView.ViewHolder create(Activity activity, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_notification_item, parent, false);
        return new ItemHolder(view);
    }

    // The app's icon, or nothing when it is not installed.
    static void bindAppIcon(ImageView view, String packageName) {
        Context context = view.getContext();
        // Any failure, such as the package no longer being installed, clears the view, so a
        // recycled row does not keep another app's icon.
        try {
            view.setImageDrawable(context.getPackageManager().getApplicationIcon(packageName));
        } catch (Exception e) {
            view.setImageDrawable(null);
        }
    }

    static class ItemHolder extends BaseHolder implements View.OnClickListener {
        private final ImageView icon;
        private final TextView title;
        private final TextView content;
        private final TextView time;
        /**
         * The wrapper last bound; it carries both the NotificationItem and the listener a tap goes
         * to.
         */
        private NotificationItemWrapper item;

        ItemHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.notification_item_icon);
            title = (TextView) itemView.findViewById(R.id.notification_item_title);
            content = (TextView) itemView.findViewById(R.id.notification_item_content);
            time = (TextView) itemView.findViewById(R.id.notification_item_time);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(Object data) {
            // Data of any other type is ignored, leaving the holder's views and item as they were.
            if (!(data instanceof NotificationItemWrapper)) {
                return;
            }
            item = (NotificationItemWrapper) data;
            NotificationItem n = item.notification;
            bindAppIcon(icon, n.packageName);
            title.setText(n.title);
            content.setText(n.content);
            // Relative to the current time, e.g. a post five minutes old shows as "5 minutes ago";
            // the text is not refreshed until the row is bound again.
            time.setText(DateUtils.getRelativeTimeSpanString(n.postTime));
        }

        @Override
        public void onClick(View v) {
            // Nothing happens before the first bind or when the wrapper has no listener.
            if (item != null && item.listener != null) {
                item.listener.onItemClick(item);
            }
        }
    }
}
