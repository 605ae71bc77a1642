/*
 * Shows a centered, full-width confirmation dialog for clearing the notification history and hands
 * the user's choice to a listener. The constructor inflates the layout and wires all three buttons
 * to onClick, which routes by view id. The keep-on and exit buttons only notify the listener and
 * leave dismissing to it.
 */
package com.lib.notification.nc.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lib.notification.R;

import java.util.Locale;

public class ClearHistoryDialog extends Dialog implements View.OnClickListener {

    private FrameLayout closeView;
    private TextView keepOnView;
    private TextView exitView;
    private TextView titleView;
    private Context context;
    private ClearHistoryListener listener;

    public void setListener(ClearHistoryListener listener) {
        this.listener = listener;
    }

    public ClearHistoryDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        setContentView(R.layout.notification_history_dialog);
        this.closeView = (FrameLayout) findViewById(R.id.notification_history_dialog_close);
        this.keepOnView = (TextView) findViewById(R.id.notification_history_dialog_keepon);
        this.exitView = (TextView) findViewById(R.id.notification_history_dialog_exit);
        this.titleView = (TextView) findViewById(R.id.notification_history_dialog_title);
        // The title format is filled with the history label string as its argument; Locale.US
        // keeps the formatting independent of the device locale.
        this.titleView.setText(String.format(Locale.US,
                context.getResources().getString(R.string.string_clean_history_title),
                context.getResources().getString(R.string.string_history_nc_notification)));
        closeView.setOnClickListener(this);
        keepOnView.setOnClickListener(this);
        exitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Close dismisses only when a listener has been set; with none, tapping it does nothing.
        if (i == R.id.notification_history_dialog_close) {
            if (listener != null) {
                dismiss();
            }
        }
        if (i == R.id.notification_history_dialog_keepon) {
            if (listener != null)
                listener.onKeepOn();
        }
        if (i == R.id.notification_history_dialog_exit) {
            if (listener != null)
                listener.onExit();
        }
    }

    @Override
    public void show() {
        // Window attributes are changed after super.show(), once the window exists. -1 and -2 are
        // MATCH_PARENT and WRAP_CONTENT, so the dialog spans the screen width and its height fits
        // the content.
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = -1;
        lp.height = -2;
        dialogWindow.setAttributes(lp);
    }

    public interface ClearHistoryListener {
        void onKeepOn();

        void onExit();
    }
}
