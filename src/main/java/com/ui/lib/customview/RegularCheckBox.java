package com.ui.lib.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * The plain check box of the app's dialogs.
 */
public class RegularCheckBox extends AppCompatCheckBox {
    public RegularCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
