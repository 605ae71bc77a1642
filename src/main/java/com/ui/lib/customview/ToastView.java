/*
 * Builds a toast whose custom view is a dark padded row holding a 24dp icon and white 14sp text,
 * then hands it to ToastCompat to display. Only the application context is kept, so the object
 * holds no activity and works when called from a service.
 */
package com.ui.lib.customview;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import taltetra.DisplayUtils;
import taltetra.ToastCompat;

/**
 * A toast with an icon before its text, for tips shown over other apps (from a service).
 */
public class ToastView {
    private final Context context;
    private final int duration;

    public ToastView(Context context, int duration) {
        this.context = context.getApplicationContext();
        this.duration = duration;
    }

    public void show(String text, int iconRes) {
        int pad = DisplayUtils.dpToPx(context, 10.0F);
        LinearLayout container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setPadding(pad, pad, pad, pad);
        // ARGB value: dark grey with alpha 0xE0, so the background is slightly see-through.
        container.setBackgroundColor(0xE0333333);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        int size = DisplayUtils.dpToPx(context, 24.0F);
        container.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView message = new TextView(context);
        message.setTextColor(0xFFFFFFFF);
        message.setTextSize(14);
        message.setPadding(pad, 0, 0, 0);
        message.setText(text);
        container.addView(message);
        // makeText supplies a toast with the wanted duration; setView then swaps its default text
        // view for the custom row, which shows the text itself.
        Toast toast = Toast.makeText(context, text, duration);
        toast.setView(container);
        ToastCompat.show(toast);
    }
}
