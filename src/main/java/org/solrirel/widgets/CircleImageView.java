package org.solrirel.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The browser's round image view: the same view as {@link com.ui.lib.customview.CircleImageView}.
 */
public class CircleImageView extends com.ui.lib.customview.CircleImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
