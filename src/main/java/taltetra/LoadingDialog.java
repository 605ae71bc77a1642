/*
 * Builds a padded dialog holding only a ProgressBar and forwards its cancel and dismiss events to
 * one optional Listener. A cancel, as by back, fires onCancel and then onDismiss. A plain dismiss
 * fires only onDismiss.
 */
package taltetra;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A spinner shown while a request runs; back cancels it.
 */
public class LoadingDialog extends Dialog {

    private Listener listener;

    public interface Listener {
        void onCancel();

        void onDismiss();
    }

    public LoadingDialog(Activity activity) {
        super(activity);
        // 24 dp converted to pixels; e.g. a density of 2.0 gives 48 px on each side.
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(activity));
        setContentView(root);
        setCancelable(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The listener is read when the event fires, so setListener may be called at any
                // time after construction.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
