/*
 * Dialog showing one notification history entry, with its icon, title, content, time and source
 * name, plus delete and block/unblock actions forwarded to a listener. bind fills the views from
 * the entry, starts the icon load and the name lookup, and computes the block state from stored
 * preferences. The name callback later records the resolved name, which the intercept action
 * passes on. The blocked flag is shared by bind, setBlocked and onClick, so the listener receives
 * whatever value the last bind or setBlocked left there.
 */
package com.lib.notification.nc.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lib.notification.R;
import com.lib.notification.notificationhistory.database.NotificationHistory;

import taltetra.BlockStatusMap;
import taltetra.BlockedNumbers;
import taltetra.ContactNameCallback;
import taltetra.ContactNameResolver;
import taltetra.DateFormatter;
import taltetra.EventTracker;
import taltetra.TextUpdateCallback;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 通知记录的详情dialog
 */

public class HistoryDetailDialog extends Dialog implements View.OnClickListener {

    private FrameLayout closeView;
    private ImageView infoImage;
    private TextView appNameView;
    private TextView titleView;
    private TextView contentView;
    private TextView dateView;
    private TextView deleteView;
    private TextView interceptView;
    private Context context;
    private DetailDialogListener listener;
    private NotificationHistory entry;
    private boolean blocked = true;
    private ContactNameResolver contactNameResolver;
    private ContactNameCallback appNameCallBack;

    /**
     * Cleared on every bind and set only when the contact name arrives. Until then the labels
     * and onIntercept use null.
     */
    private String mContactNumber;


    public void setListener(DetailDialogListener listener) {
        this.listener = listener;
    }

    public HistoryDetailDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        initViews(context);
    }

    public void bind(NotificationHistory entry) {
        this.entry = entry;
        bindDate(entry);
        bindTitle(entry);
        bindContent(entry);
        loadIcon(entry);
        mContactNumber = null;
        loadContactName(entry);

        // The block state is computed after the name lookup starts, and the intercept label is
        // formatted with mContactNumber as it stands at that moment; the name callback does not
        // rewrite this label.
        updateBlockState(entry);
    }

    private void updateBlockState(NotificationHistory entry) {
        List<String> blockedNumbers = BlockedNumbers.load(context);
        Map<String, Integer> blockStatusMap = BlockStatusMap.load(context);
        // Worked cases: a stored 0 gives false and a stored 1 gives true. With no stored entry, a
        // package absent from the blocked list gives true and one in it gives false. Any other
        // stored value leaves blocked as it was before this call.
        int status = -1;
        if (blockStatusMap != null && blockStatusMap.containsKey(entry.packageName)) {
            status = blockStatusMap.get(entry.packageName);
        }
        // -1: no explicit status, fall back to the blocked list
        switch (status) {
            case -1:
                blocked = !blockedNumbers.contains(entry.packageName);
                break;
            case 0:
                blocked = false;
                break;
            case 1:
                blocked = true;
                break;
        }
        // A true flag shows the remove_blocknum wording and a false flag shows the block wording,
        // each formatted with the current name.
        if (blocked) {
            interceptView.setText(String.format(Locale.US, context.getString(R.string.remove_blocknum), mContactNumber));
        } else {
            interceptView.setText(String.format(Locale.US, context.getString(R.string.block), mContactNumber));
        }
    }


    /**
     * Stores the inverse of its argument. setBlocked(false) leaves blocked true, logs a Block
     * event and shows the remove_blocknum wording; setBlocked(true) does the opposite. The next
     * intercept tap reports the stored value.
     */
    public void setBlocked(boolean blocked) {
        this.blocked = !blocked;
        if (this.blocked) {
            EventTracker.logEvent("NotifyHistory", "Block", "DetilesDialog");
            interceptView.setText(String.format(Locale.US, context.getString(R.string.remove_blocknum), mContactNumber));
        } else {
            EventTracker.logEvent("NotifyHistory", "Unblock", "DetilesDialog");
            interceptView.setText(String.format(Locale.US, context.getString(R.string.block), mContactNumber));
        }
    }

    private void initViews(Context context) {
        this.context = context;
        setContentView(R.layout.notification_history_info_dialog);
        this.infoImage = (ImageView) findViewById(R.id.notification_history_dialog_info_image);
        this.titleView = (TextView) findViewById(R.id.notification_history_dialog_info_title);
        this.contentView = (TextView) findViewById(R.id.notification_history_dialog_info_content);
        this.appNameView = (TextView) findViewById(R.id.notification_history_dialog_info_appname);
        this.closeView = (FrameLayout) findViewById(R.id.notification_history_dialog_info_close);
        this.dateView = (TextView) findViewById(R.id.notification_history_dialog_info_date);
        this.deleteView = (TextView) findViewById(R.id.notification_history_dialog_info_delete);
        this.interceptView = (TextView) findViewById(R.id.notification_history_dialog_info_intercept);
        closeView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        interceptView.setOnClickListener(this);
        contactNameResolver = ContactNameResolver.getInstance(context);
        // Runs when the resolver delivers the source name for appNameView. It records the name for
        // the intercept action and shows it through the from_ format.
        appNameCallBack = new TextUpdateCallback() {
            @Override
            public void onNameLoaded(TextView view, CharSequence text) {
                mContactNumber = text.toString();
                view.setText(String.format(
                        Locale.US, HistoryDetailDialog.this.context.getString(R.string.from_), text));
            }
        };
    }

    private void loadContactName(NotificationHistory item) {
        if (appNameView != null && contactNameResolver != null)
            contactNameResolver.loadName(appNameView, item.packageName, appNameCallBack);
    }

    private void loadIcon(NotificationHistory item) {
        // Glide loads the icon from iconPath into the image view and shows plain white while
        // loading or when the load fails.
        Glide.with(context)
                .load(item.iconPath)
                .placeholder(R.color.white)
                .error(R.color.white)
                .into(infoImage);
    }

    private void bindContent(NotificationHistory item) {
        // Empty or null content hides the content view, so a view hidden for one entry reappears
        // only when a later bound entry has content.
        if (!TextUtils.isEmpty(item.content)) {
            contentView.setText(item.content);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    private void bindTitle(NotificationHistory item) {
        titleView.setText(item.title);
    }

    private void bindDate(NotificationHistory item) {
        long postedTime = item.postTime;
        dateView.setText(DateFormatter.format(context, postedTime));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.notification_history_dialog_info_close) {
            // Close dismisses only a dialog that is showing. Delete and intercept never dismiss,
            // leaving that to the listener.
            if (isShowing()) {
                dismiss();
            }
        }
        if (i == R.id.notification_history_dialog_info_delete) {
            if (listener != null) {
                listener.onDelete(entry);
            }
        }
        if (i == R.id.notification_history_dialog_info_intercept) {
            if (listener != null) {
                // Passes the block state left by bind or setBlocked, together with the resolved
                // name, which is null until the name callback has run.
                listener.onIntercept(blocked, entry, mContactNumber);
            }
        }
    }

    public interface DetailDialogListener {
        void onDelete(NotificationHistory entry);

        void onIntercept(boolean blocked, NotificationHistory entry, String number);
    }
}
