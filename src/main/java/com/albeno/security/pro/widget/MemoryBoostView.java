/*
 * Shows a stop-apps animation as a blue full-size panel: a title line, the label of the current
 * app and a horizontal bar that setDatas drives from 0 to 100. The caller feeds the title and
 * labels through updateText, updateProgress and updateLabel, while setDatas controls the timing.
 * Each setDatas call drops any earlier run before starting a new one, so only one animator is live
 * at a time. The listener is read only when a run ends, so it must be set before then.
 */
package com.albeno.security.pro.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * Boost animation: the label of the app being stopped over a progress bar that fills during the
 * animation (300 ms per app, at least 1.5 s). At the end the listener hears onAnimationFinished,
 * then onFinish(true).
 */
public class MemoryBoostView extends FrameLayout implements BoostView {
    /**
     * The duration is the larger of PER_APP times the app count and MIN_DURATION: 3 apps give 900
     * ms, which is raised to 1500 ms, while 10 apps give 3000 ms.
     */
    private static final long PER_APP = 300;
    private static final long MIN_DURATION = 1500;

    protected final TextView titleView;
    protected final TextView labelView;
    protected final ProgressBar progressBar;
    private BoostAnimationListener listener;
    private ValueAnimator animator;
    private boolean windowShowing;
    private boolean screenOn = true;

    public MemoryBoostView(Context context) {
        super(context);
        setBackgroundColor(0xFF1E6FD9);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(22);
        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 matches the 0 to 100 range of the animator in setDatas, so each animated
        // value is a percentage of the bar.
        progressBar.setMax(100);
        column.addView(titleView);
        column.addView(labelView);
        column.addView(progressBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void updateText(String type, String text) {
        titleView.setText(text);
    }

    @Override
    public void setScreenOn(boolean screenOn) {
        this.screenOn = screenOn;
    }

    @Override
    public void setBoostViewCallback(BoostAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public android.view.View getBoostView() {
        return this;
    }

    @Override
    public void setWindowShowing(boolean showing) {
        this.windowShowing = showing;
    }

    @Override
    public void release() {
        // Listeners are removed before cancel because cancelling also ends the animator, which
        // would otherwise report onAnimationFinished and onFinish(true) for a run that was
        // dropped.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void updateProgress(String label, int index, int total, List<String> apps) {
        labelView.setText(label);
    }

    @Override
    public void updateLabel(String label) {
        labelView.setText(label);
    }

    @Override
    public void setDatas(List<String> apps) {
        release();
        // A null or empty list counts as zero apps, so the animation still plays for MIN_DURATION.
        int count = apps == null ? 0 : apps.size();
        animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(Math.max(MIN_DURATION, PER_APP * count));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressBar.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared first, so a later release finds nothing to cancel.
                animator = null;
                if (listener != null) {
                    listener.onAnimationFinished();
                    listener.onFinish(true);
                }
            }
        });
        animator.start();
    }
}
