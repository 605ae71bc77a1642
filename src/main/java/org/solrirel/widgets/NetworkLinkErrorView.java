/*
 * Builds a centred column in code, holding the network error message and a Refresh button, and
 * forwards the button's clicks to one OnRefreshClickListener set from outside.
 */
package org.solrirel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.solrirel.R;

/**
 * Shown over a page that failed to load: a message and a Refresh button.
 */
public class NetworkLinkErrorView extends LinearLayout {

    public interface OnRefreshClickListener {
        void onRefreshClick();
    }

    /**
     * Holds at most one listener. A later setRefreshBtnClickListener replaces it, and null
     * detaches it.
     */
    private OnRefreshClickListener listener;

    public NetworkLinkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView message = new TextView(context);
        message.setText(R.string.browser_network_error);
        message.setGravity(Gravity.CENTER);
        addView(message);
        Button refresh = new Button(context);
        refresh.setId(R.id.btn_network_error_refresh);
        refresh.setText(R.string.browser_refresh);
        refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click made before any listener is set is dropped, not queued.
                if (listener != null) {
                    listener.onRefreshClick();
                }
            }
        });
        addView(refresh);
    }

    public void setRefreshBtnClickListener(OnRefreshClickListener listener) {
        this.listener = listener;
    }
}
