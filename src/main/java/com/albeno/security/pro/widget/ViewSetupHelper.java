/*
 * Attaches a touch listener that drops the view to 70% opacity on press and restores it on release
 * or cancel; it replaces any touch listener set earlier.
 */
package com.albeno.security.pro.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives a view a press effect: it dims while pressed. Clicks still reach its click listener.
 */
public class ViewSetupHelper {
    private static final float PRESSED_ALPHA = 0.7f;

    public static void setup(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(PRESSED_ALPHA);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still produces the click.
                return false;
            }
        });
    }
}
