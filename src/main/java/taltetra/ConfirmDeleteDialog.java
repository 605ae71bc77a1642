/*
 * Builds a delete confirmation dialog in code: the title and description as text, a hidden warning
 * line, a hidden checkbox, and a row with cancel and delete buttons. The buttons only forward to
 * the listener and do not close the dialog, so the listener must dismiss it. However the dialog
 * closes, the dismiss listener then calls onDismiss. The warning string is shown in one of two
 * forms: as plain text through setWarningVisible, or as a checkbox label through setChecked.
 */
package taltetra;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritec.cache.R;

/**
 * Asks before files are deleted: a title, a description, an optional warning that deleted files
 * can't be restored, and cancel / delete buttons.
 */
public class ConfirmDeleteDialog extends Dialog {

    /**
     * onDismiss can follow onConfirm or onCancel when the listener then dismisses the dialog, so
     * code must not treat it as a third, separate choice.
     */
    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();

        void onDismiss();
    }

    private final TextView warningView;
    private final CheckBox checkBox;
    /**
     * May stay null; clicks and dismissal are then ignored.
     */
    private ConfirmDialogListener listener;

    public ConfirmDeleteDialog(Context context, String title, String desc, String cancel, String delete) {
        super(context);
        // Sets the window title; the same title is also added as the first text row of the layout.
        setTitle(title);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels; at density 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        root.addView(titleView);
        TextView descView = new TextView(context);
        descView.setText(desc);
        root.addView(descView);
        warningView = new TextView(context);
        warningView.setText(R.string.wa_clean_dialog_warning);
        // GONE takes no space until setWarningVisible(true) shows the line.
        warningView.setVisibility(View.GONE);
        root.addView(warningView);
        checkBox = new CheckBox(context);
        checkBox.setVisibility(View.GONE);
        root.addView(checkBox);
        LinearLayout buttons = new LinearLayout(context);
        Button cancelButton = new Button(context);
        cancelButton.setText(cancel);
        Button deleteButton = new Button(context);
        deleteButton.setText(delete);
        buttons.addView(cancelButton);
        buttons.addView(deleteButton);
        root.addView(buttons);
        setContentView(root);
        // The listener is read when the click happens, so setListener can be called after
        // construction.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // Runs for every kind of close: the back key, a touch outside, or a dismiss call.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public void setWarningVisible(boolean visible) {
        warningView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the warning as a ticked box.
     */
    public void setChecked(boolean checked) {
        // No method hides the box again once it is shown. It uses the same warning string as
        // warningView.
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setText(R.string.wa_clean_dialog_warning);
        checkBox.setChecked(checked);
    }
}
