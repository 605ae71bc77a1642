/*
 * Wraps a given content view holding copy_number and clear_log views in a focusable popup. It
 * reports its life cycle through one Callback: onShow after showAsDropDown with offsets, onDismiss
 * on any dismissal, and onCopy or onClearLog for the two entries.
 */
package com.torteren.block.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.torteren.block.R;

/**
 * The "more" menu of the number detail screen: copy the number, clear the call log.
 */
public class MorePopupWindow extends PopupWindow implements View.OnClickListener {
    private Callback callback;

    public interface Callback {
        void onCopy();

        void onClearLog();

        void onShow();

        void onDismiss();
    }

    public MorePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        // A background drawable together with outside touch lets a tap outside the popup dismiss
        // it; the drawable is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        contentView.findViewById(R.id.copy_number).setOnClickListener(this);
        contentView.findViewById(R.id.clear_log).setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        if (callback != null) {
            callback.onShow();
        }
    }

    @Override
    public void onClick(View v) {
        // The popup closes before the action is reported, and it closes even when no callback is
        // set.
        dismiss();
        if (callback == null) {
            return;
        }
        if (v.getId() == R.id.copy_number) {
            callback.onCopy();
        } else if (v.getId() == R.id.clear_log) {
            callback.onClearLog();
        }
    }
}
