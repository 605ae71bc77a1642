/*
 * Keeps the text on one line. After each layout and each text change, it steps the size down 1 px
 * at a time from the size set at construction, until the text fits the inner width or reaches half
 * that size.
 */
package com.ui.lib.customview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line text that shrinks its text size, down to half, until the text fits its width.
 */
public class AutofitTextView extends TextView {
    private float maxTextSize;

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // Read once, so later shrinking by fit never lowers this ceiling, and a shorter text after
        // a longer one can grow back.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit();
    }

    private void fit() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // onTextChanged runs during the super constructor, before maxTextSize is set, so a value
        // of 0 here skips that call. A width of 0 means the view is not laid out yet.
        if (width <= 0 || maxTextSize <= 0) {
            return;
        }
        Paint paint = new Paint(getPaint());
        String text = getText().toString();
        float size = maxTextSize;
        paint.setTextSize(size);
        // Example: starting from 40 px, the loop stops at 20 px at the latest, even if the text
        // still overflows.
        while (size > maxTextSize / 2 && paint.measureText(text) > width) {
            size -= 1f;
            paint.setTextSize(size);
        }
        // setTextSize triggers a new layout, which calls fit again, so calling it only on a real
        // change ends that cycle.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
