/*
 * Builds its layout in code: a padded vertical column with the title, then a row of cancel and OK
 * buttons labelled from the platform's strings. Each button forwards its click to the Callback
 * given through setCallback. Neither click dismisses the dialog here, so closing it is up to the
 * callback. A callback set after construction still works, because the handlers read the field at
 * click time.
 */
package com.ui.lib.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import taltetra.PermissionDialogHelper;

/**
 * Offers the usage-access guide: a title with confirm and cancel buttons.
 */
public class UsageGuideDialog extends Dialog {
    private PermissionDialogHelper.Callback callback;

    public UsageGuideDialog(Context context, String title) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels; 32px at density 2.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        root.addView(titleView);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setCallback has been called do nothing.
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }

    public void setCallback(PermissionDialogHelper.Callback callback) {
        this.callback = callback;
    }
}
