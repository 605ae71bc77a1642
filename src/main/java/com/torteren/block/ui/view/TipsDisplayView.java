/*
 * Holds one centred white TextView per tip in a ViewFlipper that moves to the next tip every 3
 * seconds while flipping.
 */
package com.torteren.block.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Shows the header tips one after another.
 */
public class TipsDisplayView extends ViewFlipper {

    public TipsDisplayView(Context context) {
        this(context, null);
    }

    public TipsDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void setTips(List<String> tips) {
        // Old tips are always removed first, so a null list leaves the view empty.
        removeAllViews();
        if (tips == null) {
            return;
        }
        for (String tip : tips) {
            TextView textView = new TextView(getContext());
            textView.setText(tip);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            addView(textView);
        }
    }
}
