/*
 * Shows text in a custom view inside a platform Toast. The constructor builds a row with a rounded
 * background, an icon and a message. Each setMessage call sets the text, hides the icon, attaches
 * the row as the toast's view and shows it through ToastCompat. A null context leaves every field
 * null, and setMessage then does nothing.
 */
package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import taltetra.DisplayUtils;
import taltetra.ToastCompat;

import org.solrirel.R;

/**
 * 自定义样式的toast
 */
public class CustomToast {

    private Toast toast;

    private ImageView iconView;

    private TextView messageView;

    private LinearLayout container;

    private Context appContext;

    public CustomToast(Context context, int duration){
        if (context != null){
            // The views are built on the application context, while the Toast is made from the
            // given context with empty text that the custom view replaces on show.
            appContext = context.getApplicationContext();
            buildView();
            toast = Toast.makeText(context, "", duration);
        }
    }

    private void buildView(){
        container = new LinearLayout(appContext);
        container.setBackgroundResource(R.drawable.safe_browser_toast_bg);

        messageView = new TextView(appContext);
        messageView.setTextSize(14);
        // The 10 dp value serves both as the message's top and bottom padding and as the icon's
        // left margin, while 32 dp pads the left and right sides.
        int margin = DisplayUtils.dpToPx(appContext, 10.0F);
        int padding = DisplayUtils.dpToPx(appContext, 32.0F);
        messageView.setPadding(padding, margin, padding, margin);
        messageView.setTextColor(appContext.getResources().getColor(R.color.tv_popup_window));
        messageView.setGravity(Gravity.CENTER);

        iconView = new ImageView(appContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = margin;
        container.addView(iconView, params);
        container.addView(messageView);
    }

    public void setMessage(CharSequence message){
        if (messageView != null){
            messageView.setText(message);
        }
        if (iconView != null){
            // The icon is hidden on every call, so only the message is ever visible.
            iconView.setVisibility(View.GONE);
        }
        if (toast != null){
            toast.setView(container);
            ToastCompat.show(toast);
        }
    }
}
