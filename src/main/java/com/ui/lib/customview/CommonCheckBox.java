package com.ui.lib.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * A check box that can also show a partial check (some of a group's items chosen). It takes no
 * touches itself: the row around it handles the tap.
 */
public class CommonCheckBox extends AppCompatCheckBox {
    public enum CheckType {
        CHECK, PARTLY_CHECK
    }

    public CommonCheckBox(Context context) {
        this(context, null);
    }

    public CommonCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
        setFocusable(false);
    }

    /** A partial check shows as a faded check. */
    public void setType(CheckType type) {
        setAlpha(type == CheckType.PARTLY_CHECK ? 0.5f : 1.0f);
    }
}
