/*
 * Builds a confirmation dialog in code from up to three text rows at 18, 15 and 13 sp, above an
 * end-aligned row holding the negative button and then the positive button. addText adds a view
 * for every text, even when it is hidden. addButton adds no view at all for an empty label, so
 * that button's listener call can never happen. Clicks and dismissal go to the listener only when
 * one is set at the moment they happen.
 */
package taltetra;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A two-button confirmation dialog: title, message, an optional second line, and a negative and
 * a positive button; an empty text hides its view. The listener decides whether a button
 * dismisses the dialog.
 */
public class ConfirmDialog extends Dialog {
    /**
     * Kept so setMessageSize can resize the message after construction.
     */
    private final TextView messageView;
    private Listener listener;

    public interface Listener {
        void onPositive();

        void onNegative();

        void onDismiss();
    }

    public ConfirmDialog(Context context, CharSequence title, CharSequence message, CharSequence detail,
                         CharSequence negative, CharSequence positive) {
        super(context);
        // The bottom padding is half of the others: at density 3.0 that is 60 px on three sides
        // and 30 px at the bottom.
        float d = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * d);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        // addText's return value is not kept for the title or the detail, so only the message can
        // be changed later.
        addText(root, title, 18);
        messageView = addText(root, message, 15);
        addText(root, detail, 13);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(android.view.Gravity.END);
        root.addView(buttons);
        // Added first, so the negative button sits to the left of the positive one in the
        // end-aligned row.
        addButton(buttons, negative, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegative();
                }
            }
        });
        addButton(buttons, positive, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositive();
                }
            }
        });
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
     * Creates a view for a null or empty text as well, but hides it with GONE so it takes no
     * space; it returns the view so the caller can keep it.
     */
    private static TextView addText(LinearLayout parent, CharSequence text, int sp) {
        TextView view = new TextView(parent.getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // Adds a 10 dp gap below each text row, whether the row is visible or not.
        view.setPadding(0, 0, 0, (int) (10 * parent.getResources().getDisplayMetrics().density));
        parent.addView(view);
        return view;
    }

    private static void addButton(LinearLayout parent, CharSequence text, View.OnClickListener click) {
        // A null or empty label skips the button entirely, so the click listener passed in is
        // never attached.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Button button = new Button(parent.getContext());
        button.setText(text);
        button.setOnClickListener(click);
        parent.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Resizes the message row only.
     */
    public void setMessageSize(int sp) {
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }
}
