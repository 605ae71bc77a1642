/*
 * Builds five 32dp star image views in a centered horizontal row, all sharing one selector
 * drawable whose look follows each view's selected state. The stars array keeps the views in
 * order, so setStar and each star's click handler both work by index. A click passes the star's
 * fixed rating through setStar first, and only then to the listener if one is set, so the listener
 * sees the bar already updated.
 */
package com.ui.lib.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ui.lib.R;

/**
 * A row of five stars. setStar lights the first n; a tap on a star lights up to it and tells
 * the listener (setStar alone does not).
 */
public class PowerfulRatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;

    private final ImageView[] stars = new ImageView[STAR_COUNT];
    private OnRatingChangeListener listener;

    public PowerfulRatingBar(Context context) {
        this(context, null);
    }

    public PowerfulRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 32dp in pixels by the display density, truncated by the int cast; at density 2.0 each
        // star is 64px square.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Copied into a final local on each pass so star i always reports i + 1, giving
            // ratings 1 through 5.
            final int rating = i + 1;
            ImageView star = new ImageView(context);
            star.setImageResource(R.drawable.selector_rating_star);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(rating);
                    if (listener != null) {
                        listener.onRatingChange(rating);
                    }
                }
            });
            addView(star, new LayoutParams(size, size));
            stars[i] = star;
        }
    }

    public void setStar(int count) {
        for (int i = 0; i < STAR_COUNT; i++) {
            // Star i is selected exactly when i < count, so 0 or less clears every star and 5 or
            // more lights all; setStar(3) selects indices 0 to 2.
            stars[i].setSelected(i < count);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }
}
