/*
 * Builds its whole layout in code: a vertical column with a hidden icon, a title, a message, and a
 * row holding the cancel button and then the confirm button, aligned to the end. The text setters
 * fill these views, and one listener receives confirm, cancel and dismiss events. Clicks never
 * close the dialog, so the listener must call dismiss, which then reports onDismiss.
 */
package com.ui.lib.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with an icon, a title, a message and a cancel and a confirm button; the listener
 * decides what each button does (it is not dismissed by itself).
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;
    private OnDialogClickListener listener;

    public interface OnDialogClickListener {
        void onConfirmClick();

        void onCancelClick();

        void onDismiss();
    }

    public CommonDialog(Activity activity) {
        super(activity);
        // Recorded so that getOwnerActivity returns the activity passed in.
        setOwnerActivity(activity);
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // The bottom padding is half the rest because the button row closes the card.
        root.setPadding(pad, pad, pad, pad / 2);
        iconView = new ImageView(activity);
        // Stays gone until setIconRes is called, so a dialog without an icon takes no space for
        // it.
        iconView.setVisibility(View.GONE);
        root.addView(iconView);
        titleView = addText(root, 18);
        messageView = addText(root, 15);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cancelButton = addButton(buttons);
        // The order of adding puts cancel to the left of confirm in the end-aligned row.
        confirmButton = addButton(buttons);
        setContentView(root);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * Adds a TextView of the given sp size, with 10 dp of bottom padding to space it from the next
     * view.
     */
    private static TextView addText(LinearLayout parent, int sp) {
        TextView view = new TextView(parent.getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setPadding(0, 0, 0, (int) (10 * parent.getResources().getDisplayMetrics().density));
        parent.addView(view);
        return view;
    }

    private Button addButton(LinearLayout parent) {
        Button button = new Button(parent.getContext());
        button.setOnClickListener(this);
        parent.addView(button);
        return button;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // The buttons are told apart by identity, since neither has an id.
        if (v == confirmButton) {
            listener.onConfirmClick();
        } else if (v == cancelButton) {
            listener.onCancelClick();
        }
    }

    public void setDialogListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setMessageText(CharSequence text) {
        messageView.setText(text);
    }

    public void setCancelText(CharSequence text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(CharSequence text) {
        confirmButton.setText(text);
    }

    public void setIconRes(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(View.VISIBLE);
    }

    /**
     * One flag drives both back-key and outside-touch cancelling. A cancel of this kind dismisses
     * the dialog, so onDismiss fires, but onCancelClick does not.
     */
    public void setCancelableFlag(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }
}
