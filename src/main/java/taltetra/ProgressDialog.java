/*
 * Builds a small progress dialog in code: a title, a horizontal progress bar and a cancel button,
 * with cancel, dismiss, progress and completion events all passed to one Listener set through
 * setListener. The plain setProgress moves the bar and calls onComplete when the maximum is
 * reached; completion can happen again only after progress drops back below the maximum. The
 * animated setProgress runs a 300 ms animation from the bar's current value to the target and
 * passes each animated value to onProgress; it does not itself move the bar or call onComplete.
 */
package taltetra;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A titled progress bar with a cancel button. An animated setProgress reports each step to the
 * listener's onProgress; reaching the maximum calls onComplete once.
 */
public class ProgressDialog extends Dialog {

    /**
     * The only progress state: setMax and setProgress go straight to it, and an animation starts
     * from its current value.
     */
    private final ProgressBar bar;
    private Listener listener;
    /**
     * Makes onComplete fire once each time the maximum is reached; it is cleared whenever progress
     * falls below the maximum, so the next time the maximum is reached onComplete fires again.
     */
    private boolean completed;
    /**
     * The latest animation, kept so the next animated call can cancel it before it starts its own.
     */
    private ValueAnimator animator;

    public interface Listener {
        void onCancel();

        void onProgress(long progress);

        void onDismiss();

        void onComplete();
    }

    public ProgressDialog(Activity activity, String title) {
        super(activity);
        // 20 dp in pixels; for example, a density of 2.0 gives 40 px on three sides and 20 px at
        // the bottom.
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        TextView titleView = new TextView(activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setText(title);
        root.addView(titleView);
        // The horizontal style given as defStyleAttr makes a determinate bar; the plain
        // constructor would give the spinning indeterminate one.
        bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        root.addView(bar);
        Button cancel = new Button(activity);
        cancel.setText(android.R.string.cancel);
        // The button only tells the listener; it does not close the dialog itself.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        root.addView(cancel);
        setContentView(root);
        // This runs however the dialog is closed, so the listener hears about every dismissal, not
        // just the ones the cancel button causes.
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

    public void setMax(int max) {
        bar.setMax(max);
    }

    /**
     * Worked case with max 100: 100 sets completed and calls onComplete; a second 100 does
     * nothing; 50 clears completed; 120 is clamped by the bar but counts as reached, so onComplete
     * fires again.
     */
    public void setProgress(int progress) {
        bar.setProgress(progress);
        if (progress < bar.getMax()) {
            completed = false;
        } else if (!completed) {
            completed = true;
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    /** Animated: the listener's onProgress gets each step from the current value on. */
    public void setProgress(int progress, boolean animate) {
        // With no listener there is nothing to receive animated steps, so the bar is set directly
        // and completion is checked at once.
        if (!animate || listener == null) {
            setProgress(progress);
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        // For example, going from 30 to 80 makes onProgress get rising integers from 30 up to 80
        // over the 300 ms.
        animator = ValueAnimator.ofInt(bar.getProgress(), progress);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (listener != null) {
                    // ofInt produces Integer values, which are unboxed and widened to long for
                    // onProgress.
                    listener.onProgress((Integer) animation.getAnimatedValue());
                }
            }
        });
        animator.start();
    }
}
