/*
 * Builds, in code, a centered vertical stack of three white text views: a title, a large issue
 * count that starts hidden, and a description. Callers fill each part and show or hide it through
 * the setters. A tap anywhere on the header goes to the callback if one is set.
 */
package com.albeno.security.pro.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The antivirus page header: a title, then either the number of open issues or a description.
 * A tap is passed to the callback. With the light animation on, the description fades in.
 */
public class AvHeaderView extends LinearLayout implements View.OnClickListener {

    public interface Callback {
        void onHeaderAction();
    }

    private final TextView titleView;
    private final TextView countView;
    private final TextView descView;
    private Callback callback;
    private boolean canDoLightAnim;

    public AvHeaderView(Context context) {
        this(context, null);
    }

    public AvHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The order of these calls is the on-screen order. Sizes are in sp, so they follow the
        // user's font scale.
        titleView = addText(context, 20);
        countView = addText(context, 48);
        descView = addText(context, 14);
        countView.setVisibility(GONE);
        setOnClickListener(this);
    }

    private TextView addText(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // Each text view spans the full width, so its centered text sits in the middle of the
        // header.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setDesc(CharSequence desc) {
        descView.setText(desc);
        // Applies only when setCanDoLightAnim(true) came before this call. The text then fades
        // from invisible to fully visible over 600ms, and every later setDesc repeats the fade.
        if (canDoLightAnim) {
            descView.setAlpha(0f);
            descView.animate().alpha(1f).setDuration(600).start();
        }
    }

    public void setCanDoLightAnim(boolean canDoLightAnim) {
        this.canDoLightAnim = canDoLightAnim;
    }

    public void setDescVisible(boolean visible) {
        descView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setHasIssues(boolean hasIssues) {
        countView.setVisibility(hasIssues ? VISIBLE : GONE);
    }

    public void setCountTextColor(int color) {
        countView.setTextColor(color);
    }

    public void setCount(int count) {
        countView.setText(String.valueOf(count));
    }

    @Override
    public void onClick(View v) {
        // Taps made before setCallback, or after a null callback is set, are dropped.
        if (callback != null) {
            callback.onHeaderAction();
        }
    }
}
