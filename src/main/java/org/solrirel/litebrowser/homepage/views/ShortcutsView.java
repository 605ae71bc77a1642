/*
 * Builds in code, with no layout file, a vertical column with the browser's icon centred above its
 * name. Padding is 24 dp on the sides and bottom and twice that on top; the icon is a 56 dp square
 * and the name is 18 sp text in the lite_blue colour.
 */
package org.solrirel.litebrowser.homepage.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import taltetra.DensityUtils;

import org.solrirel.R;

/**
 * The home page's top row: the browser's icon and name.
 */
public class ShortcutsView extends LinearLayout {

    public ShortcutsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // dpToPx scales by screen density, so the spacing looks the same on every screen.
        int pad = DensityUtils.dpToPx(context, 24f);
        setPadding(pad, pad * 2, pad, pad);
        // Full width, so the horizontal centring is across the whole screen.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.icon_safe_browsing_desktop);
        int size = DensityUtils.dpToPx(context, 56f);
        addView(icon, new LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setText(R.string.solrirel_browser);
        name.setTextColor(context.getResources().getColor(R.color.lite_blue));
        name.setTextSize(18f);
        name.setGravity(Gravity.CENTER);
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
