/*
 * Rotates this image a full 360 degrees at constant speed over three seconds, either once or
 * endlessly depending on the flag, and reports each size change to an optional callback. Only one
 * rotation animator exists at a time. Starting replaces the old animator; stopping drops it and
 * sets the image back upright; pause and resume act only while it exists.
 */
package com.albeno.security.pro.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * An image that turns around its centre: once, or without end when set to repeat. Its host
 * learns its measured size through the callback.
 */
public class SwirlingView extends ImageView {
    private static final long TURN_DURATION = 3000L;

    private boolean repeatAnim;
    private Callback callback;
    private ObjectAnimator swirlAnimator;

    public SwirlingView(Context context) {
        super(context);
    }

    public SwirlingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsRepeatAnim(boolean repeat) {
        this.repeatAnim = repeat;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (callback != null) {
            callback.onSizeMeasured(w, h);
        }
    }

    public void startSwirl() {
        stopSwirl();
        swirlAnimator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
        swirlAnimator.setDuration(TURN_DURATION);
        swirlAnimator.setInterpolator(new LinearInterpolator());
        // The flag is read here, so changing it affects only the next startSwirl; a repeat count
        // of 0 plays a single turn.
        swirlAnimator.setRepeatCount(repeatAnim ? ValueAnimator.INFINITE : 0);
        swirlAnimator.start();
    }

    public void stopSwirl() {
        if (swirlAnimator != null) {
            swirlAnimator.cancel();
            swirlAnimator = null;
            setRotation(0f);
        }
    }

    public void pauseSwirl() {
        if (swirlAnimator != null) {
            swirlAnimator.pause();
        }
    }

    public void resumeSwirl() {
        if (swirlAnimator != null) {
            swirlAnimator.resume();
        }
    }

    /**
     * True from startSwirl until stopSwirl, even after a single turn has finished playing.
     */
    public boolean isSwirlStarted() {
        return swirlAnimator != null;
    }

    public interface Callback {
        void onSizeMeasured(int width, int height);
    }
}
