/*
 * A vertical, horizontally centred column with a 48dp square icon above a single-line name that
 * spans the full width; setChecked marks the view selected and sets its opacity.
 */
package com.batterysave.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An app in the battery saver: icon and name; a stopped-to-be app shows full, a kept one faded.
 */
public class BatteryAppItemView extends LinearLayout {
    private final ImageView image;
    private final TextView name;

    public BatteryAppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        image = new ImageView(context);
        // Converts 48dp to pixels, so on a screen with density 2.0 the icon is 96 px square.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(image, new LayoutParams(size, size));
        name = new TextView(context);
        name.setSingleLine(true);
        name.setGravity(Gravity.CENTER);
        addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
        // An unchecked view drops to 40% opacity but keeps its selected state in step with the
        // same flag, so selectors in its drawables follow it too.
        setAlpha(checked ? 1.0f : 0.4f);
    }

    public TextView getName() {
        return name;
    }

    public ImageView getImage() {
        return image;
    }
}
