/*
 * Clips the image to a rounded rectangle through the view's outline.
 */
package org.solrirel.widgets;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An image view clipped to a rounded square (corner radius a quarter of its width).
 */
public class RoundImageView extends ImageView {
    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius follows the width only, e.g. a 200 by 120 px view gets 50 px corners.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getWidth() / 4f);
            }
        });
        // Without this the outline shapes only the shadow. With it the drawing itself is cut to
        // the rounded shape.
        setClipToOutline(true);
    }
}
