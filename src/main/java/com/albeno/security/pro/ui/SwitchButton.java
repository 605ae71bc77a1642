package com.albeno.security.pro.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.ui.lib.customview.CommonSwitchButton;

/**
 * The settings rows' switch: the same view as {@link CommonSwitchButton}.
 */
public class SwitchButton extends CommonSwitchButton {
    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
