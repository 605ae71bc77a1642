/*
 * Builds a centered vertical layout in code that shows the combined junk size above a horizontal
 * progress bar. A two-second animation counts the shown size down from the total to zero while the
 * bar rises to 100. Subclasses supply the hooks. onReset runs once before the animation starts.
 * When the animation ends, if the subclass still reports active, clearSysCache runs when there was
 * system cache, followed by onProgressFinished(false). getView hands the layout to the owner to
 * place.
 */
package com.selritec.cache.scanner.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritec.cache.R;

import taltetra.MemoryFormatter;

/**
 * The clean animation: the junk total counts down to zero over a progress bar. At the end the
 * system cache is cleared (when there is one) and the owner is told.
 */
public abstract class CleanProgressView {
    /**
     * Animation length in milliseconds.
     */
    private static final long DURATION = 2000L;

    private final LinearLayout rootView;
    private final long sysCacheSize;

    public CleanProgressView(Context context, long sysCacheSize, long cacheSize, int style) {
        this.sysCacheSize = sysCacheSize;
        // For example, 300 MB of system cache plus 200 MB of other cache shows 500 MB at the
        // start.
        final long total = sysCacheSize + cacheSize;
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setGravity(Gravity.CENTER);
        rootView.setBackgroundColor(context.getResources().getColor(R.color.security_main_blue));
        final TextView sizeView = new TextView(context);
        sizeView.setTextColor(0xFFFFFFFF);
        sizeView.setTextSize(40);
        sizeView.setText(MemoryFormatter.format(total));
        rootView.addView(sizeView);
        final ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With a max of 100, the animated fraction times 100 is the bar's percentage.
        bar.setMax(100);
        rootView.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // At fraction 0.25 with a 400 MB total, the text shows 300 MB and the bar shows
                // 25.
                sizeView.setText(MemoryFormatter.format((long) (total * (1f - fraction))));
                bar.setProgress((int) (fraction * 100));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The owner may have gone inactive during the animation. Returning here skips both
                // the system cache clear and the finish callback.
                if (!isActive()) {
                    return;
                }
                if (CleanProgressView.this.sysCacheSize > 0) {
                    clearSysCache();
                }
                // false marks this end as coming from the animation running out.
                onProgressFinished(false);
            }
        });
        // onReset runs inside this constructor, so a subclass's own field initializers have not
        // run yet when it is called.
        onReset();
        animator.start();
    }

    public View getView() {
        return rootView;
    }

    public abstract void onReset();

    public abstract void onProgressFinished(boolean manually);

    public abstract boolean isActive();

    public abstract void clearSysCache();
}
