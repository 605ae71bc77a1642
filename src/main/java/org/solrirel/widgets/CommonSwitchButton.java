package org.solrirel.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The browser's switch: the same view as {@link com.ui.lib.customview.CommonSwitchButton}.
 */
public class CommonSwitchButton extends com.ui.lib.customview.CommonSwitchButton {
    public CommonSwitchButton(Context context) {
        super(context);
    }

    public CommonSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
