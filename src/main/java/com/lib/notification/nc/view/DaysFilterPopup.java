/*
 * Popup that lets the user pick a one-day or three-day history window, marks the chosen label as
 * selected and reports changes to a listener. The initial selection comes from a stored preference
 * and defaults to three days when unset. The popup writes nothing back, so a newly built popup
 * shows a change only if the listener's side stores it.
 */
package com.lib.notification.nc.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lib.notification.R;

import taltetra.PreferenceHelper;

/**
 * history筛选的天数
 */

public class DaysFilterPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private TextView oneDayView;
    private TextView threeDayView;
    private DaysSelectListener listener;

    public DaysFilterPopup(Context context, View popUpView) {
        super(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        oneDayView = (TextView) popUpView.findViewById(R.id.pop_layout_oneday);
        threeDayView = (TextView) popUpView.findViewById(R.id.pop_layout_threeday);

        // Each label is a count prefix followed by a unit string from resources.
        String oneDay = "1 " + context.getString(R.string.ul);
        String threeDay = "3 " + context.getString(R.string.um);
        oneDayView.setText(oneDay);
        threeDayView.setText(threeDay);
        oneDayView.setOnClickListener(this);
        threeDayView.setOnClickListener(this);

        boolean isThreeDays = PreferenceHelper.getBoolean(context, "is_three_days_notihistory", true);
        if (isThreeDays) {
            selectThreeDays();
        } else {
            selectOneDay();
        }

        setTouchable(true);
        setOutsideTouchable(true);//点击其他区域，直接消失
        setBackgroundDrawable(new BitmapDrawable());// 要为popupwindow设置一个背景才有效。
    }

    public void setListener(DaysSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Both select methods set both views, so exactly one of the two labels is selected at any
     * time.
     */
    public void selectOneDay() {
        threeDayView.setSelected(false);
        oneDayView.setSelected(true);
    }

    public void selectThreeDays() {
        threeDayView.setSelected(true);
        oneDayView.setSelected(false);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.pop_layout_oneday) {
            // Tapping the option already selected, or any option before a listener is set, changes
            // nothing and fires no callback; the popup is not dismissed here.
            if (listener != null && !oneDayView.isSelected()) {
                selectOneDay();
                listener.onOneDaySelected();
            }
        }
        if (i == R.id.pop_layout_threeday) {
            if (listener != null && !threeDayView.isSelected()) {
                selectThreeDays();
                listener.onThreeDaysSelected();
            }
        }
    }

    public interface DaysSelectListener {
        void onOneDaySelected();

        void onThreeDaysSelected();
    }
}
