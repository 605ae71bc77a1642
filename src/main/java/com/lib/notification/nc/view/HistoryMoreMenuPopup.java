/*
 * Popup menu offering details, block/unblock and delete for one notification history entry, each
 * forwarded to a listener with that entry. bind records the entry and asks the resolver for the
 * source name twice, once per action label. The block callback also derives the block state from
 * stored preferences and keeps the name that onClick passes on. Taps are ignored until bind has
 * supplied an entry and a listener is set.
 */
package com.lib.notification.nc.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lib.notification.R;
import com.lib.notification.notificationhistory.database.NotificationHistory;

import taltetra.BlockStatusMap;
import taltetra.BlockedNumbers;
import taltetra.ContactNameCallback;
import taltetra.ContactNameResolver;
import taltetra.EventTracker;
import taltetra.TextUpdateCallback;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * history的更多
 */

public class HistoryMoreMenuPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private TextView detailsView;
    private TextView blockView;
    private TextView deleteView;
    MoreMenuListener listener;
    NotificationHistory entry;
    private ContactNameCallback blockCallback;
    private ContactNameCallback deleteCallback;
    private ContactNameResolver contactNameResolver;
    /**
     * Starts true and is replaced by the block callback and by setBlocked; onClick reports it as
     * is.
     */
    private boolean blocked = true;
    private String number;

    public HistoryMoreMenuPopup(Context context, View popUpView) {
        super(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        detailsView = (TextView) popUpView.findViewById(R.id.pop_layout_details);
        blockView = (TextView) popUpView.findViewById(R.id.pop_layout_block);
        deleteView = (TextView) popUpView.findViewById(R.id.pop_layout_delete);
        detailsView.setOnClickListener(this);
        blockView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        contactNameResolver = ContactNameResolver.getInstance(context);
        blockCallback = new TextUpdateCallback() {
            @Override
            public void onNameLoaded(TextView view, CharSequence text) {
                // The block state is computed only here, when the name arrives, so until then
                // blocked keeps its value from an earlier entry or its true default.
                List<String> blockedNumbers = BlockedNumbers.load(HistoryMoreMenuPopup.this.context);
                Map<String, Integer> blockStatusMap = BlockStatusMap.load(HistoryMoreMenuPopup.this.context);
                // Cases: a stored 0 gives false and a stored 1 gives true. With no stored entry,
                // the flag is true only when the package is not in the blocked list. Other stored
                // values leave blocked unchanged.
                int status = -1;
                if (blockStatusMap != null && blockStatusMap.containsKey(entry.packageName)) {
                    status = blockStatusMap.get(entry.packageName);
                }
                // -1: no explicit status, fall back to the blocked list
                switch (status) {
                    case -1:
                        blocked = !blockedNumbers.contains(HistoryMoreMenuPopup.this.entry.packageName);
                        break;
                    case 0:
                        blocked = false;
                        break;
                    case 1:
                        blocked = true;
                        break;
                }
                number = text.toString();
                // The block label format takes the action wording and the name. A true flag yields
                // the remove_blocknum wording and a false flag yields the block wording.
                if (blocked) {
                    view.setText(String.format(Locale.US, HistoryMoreMenuPopup.this.context.getString(R.string.string_clean_history_block),
                            HistoryMoreMenuPopup.this.context.getString(R.string.remove_blocknum), number));
                } else {
                    view.setText(String.format(Locale.US, HistoryMoreMenuPopup.this.context.getString(R.string.string_clean_history_block),
                            HistoryMoreMenuPopup.this.context.getString(R.string.block), number));
                }
            }
        };
        deleteCallback = new TextUpdateCallback() {
            @Override
            public void onNameLoaded(TextView view, CharSequence text) {
                // The delete label is the delete format filled with the resolved name alone.
                view.setText(String.format(Locale.US, HistoryMoreMenuPopup.this.context.getString(R.string.string_clean_history_delete), text));
            }
        };

        setTouchable(true);
        setOutsideTouchable(true);//点击其他区域，直接消失
        setBackgroundDrawable(new BitmapDrawable());// 要为popupwindow设置一个背景才有效。
    }

    public void bind(NotificationHistory item) {
        this.entry = item;
        // The previous entry's name is cleared, so a block tap before this entry's name arrives
        // passes null rather than the old name.
        number = null;
        if (blockView != null && contactNameResolver != null)
            contactNameResolver.loadName(blockView, item.packageName, blockCallback);
        if (deleteView != null && contactNameResolver != null)
            contactNameResolver.loadName(deleteView, item.packageName, deleteCallback);
    }

    public void setListener(MoreMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the inverse of its argument. setBlocked(true) leaves blocked false, logs Block and
     * shows the remove_blocknum wording. setBlocked(false) leaves it true, logs Unblock and shows
     * the block wording.
     */
    public void setBlocked(boolean blocked) {
        this.blocked = !blocked;
        if (this.blocked) {
            EventTracker.logEvent("NotifyHistory", "Unblock", "MoreDialog");
            blockView.setText(String.format(Locale.US, context.getString(R.string.string_clean_history_block),
                    context.getString(R.string.block), number));
        } else {
            EventTracker.logEvent("NotifyHistory", "Block", "MoreDialog");
            blockView.setText(String.format(Locale.US, context.getString(R.string.string_clean_history_block),
                    context.getString(R.string.remove_blocknum), number));
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.pop_layout_details) {
            if (listener != null && entry != null) listener.onDetails(entry);
        }
        if (i == R.id.pop_layout_block) {
            // Reports the current blocked flag and the name, which is null until the block
            // callback has run for this entry.
            if (listener != null && entry != null) listener.onBlockChanged(blocked, entry, number);
        }
        if (i == R.id.pop_layout_delete) {
            if (listener != null && entry != null) listener.onDelete(entry);
        }
    }

    public interface MoreMenuListener {
        void onDetails(NotificationHistory entry);

        void onBlockChanged(boolean blocked, NotificationHistory entry, String number);

        void onDelete(NotificationHistory entry);
    }
}
