/*
 * Builds a non-cancelable dialog in code with a title, a size line, a horizontal progress bar and
 * a cancel button. Callers set the maximum with setTotal or setMax and push progress with
 * setProgress; when notify is set the listener gets onProgress and, once progress reaches the
 * maximum, onFinished. The cancel button only reports onCancel and does not close the dialog,
 * while any dismissal reports onDismiss. Every callback checks for a null listener.
 */
package taltetra;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritec.cache.R;

/**
 * Shows a delete running: the size being removed and a progress bar (over items or bytes). It
 * tells its listener each step, and the end once the progress reaches the maximum.
 */
public class DeleteProgressDialog extends Dialog {

    public interface ProgressDialogListener {
        void onProgress(long size);

        void onFinished();

        void onCancel();

        void onDismiss();
    }

    private final TextView sizeView;
    private final ProgressBar progressBar;
    private ProgressDialogListener listener;

    public DeleteProgressDialog(Context context) {
        super(context);
        // Back key and outside taps do nothing, so the dialog closes only when a caller dismisses
        // it.
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, e.g. 48 at density 3.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(R.string.wa_clean_deleting);
        root.addView(titleView);
        sizeView = new TextView(context);
        root.addView(sizeView);
        // The horizontal style gives a bar that shows progress against a maximum.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        root.addView(progressBar);
        Button cancelButton = new Button(context);
        cancelButton.setText(R.string.wa_clean_dialog_cancel_text);
        root.addView(cancelButton);
        setContentView(root);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    public void setListener(ProgressDialogListener listener) {
        this.listener = listener;
    }

    /**
     * This and the two setters below write the same line, so the last call wins.
     */
    public void setSizeText(String text) {
        sizeView.setText(text);
    }

    public void setCurrentSize(String text) {
        sizeView.setText(text);
    }

    public void updateSizeText(String text) {
        setCurrentSize(text);
    }

    public void setTotal(int total) {
        // A new maximum restarts the bar at 0.
        progressBar.setMax(total);
        progressBar.setProgress(0);
    }

    public void setMax(int max) {
        setTotal(max);
    }

    public void setProgress(int progress, boolean notify) {
        progressBar.setProgress(progress);
        if (notify && listener != null) {
            // The progress value is passed on as the size, widened to long.
            listener.onProgress(progress);
            // With max 10, any notified progress of 10 or more fires onFinished, again on each
            // such call; with max 0, progress 0 fires it at once.
            if (progress >= progressBar.getMax()) {
                listener.onFinished();
            }
        }
    }

    public void reset() {
        // Only the bar resets; maximum, text and listener stay.
        progressBar.setProgress(0);
    }

    public void cancelProgress() {
        // Resets the bar only; it neither dismisses nor calls the listener.
        reset();
    }
}
