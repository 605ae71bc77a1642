/*
 * Shows a drop-down verdict panel for a page check. showForStatus uses a status code to pick the
 * title and to choose whether the details text or the continue/close bar is visible, then shows
 * the popup below an anchor. Tapping the content or the continue link just dismisses the popup.
 * The close button dismisses it and asks the stored BrowserController to close the current page.
 * The controller is kept from the last showForStatus call, so clicks before any call see null.
 */
package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.solrirel.R;
import org.solrirel.litebrowser.main.BrowserController;

public class WebsiteCheckPopup extends PopupWindow implements View.OnClickListener {

    private BrowserController callback;

    private LayoutInflater inflater;

    private TextView titleView;
    private TextView detailsView;
    private LinearLayout bottomLayout;
    private TextView continueView;
    private Button closeButton;

    private Context context;

    public WebsiteCheckPopup(@NonNull Context context){
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews();
    }

    private void initViews(){
        View contentView = inflater.inflate(R.layout.layout_website_check_popup, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Spans the full width but is only as tall as its content, unlike the full-screen overflow
        // menu.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable());

        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // Outside touches return true here, so they are consumed before the popup's default
        // handling sees them.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean res = false;
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    res = true;
                }
                return res;
            }
        });

        // set动画
        setAnimationStyle(R.style.popup_website_check);
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        // A tap anywhere on the panel that no child handles dismisses it.
        getContentView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closePopup();
            }
        });

        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);

        titleView = (TextView)contentView.findViewById(R.id.tv_popup_website_check_title);
        detailsView = (TextView)contentView.findViewById(R.id.tv_popup_website_check_details);
        bottomLayout = (LinearLayout)contentView.findViewById(R.id.ll_website_check_popup_bottom);
        continueView = (TextView)contentView.findViewById(R.id.tv_popup_website_check_goon);
        closeButton = (Button)contentView.findViewById(R.id.btn_popup_website_check_close);

        // 下划线
        continueView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 抗锯齿
        continueView.getPaint().setAntiAlias(true);

        continueView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * @param status 1-安全页面, 2-恶意页面，3-欺诈页面，其他按安全页面显示
     */
    public void showForStatus(View anchor, int status, BrowserController callback){
        this.callback = callback;
        String title;
        // Example: status 3 shows the bottom bar, hides the details and uses the fishing title.
        // Status 2 does the same with the malicious title. Status 1, 0 or any other value falls
        // through to the safe layout with details.
        if (status == 1){
            bottomLayout.setVisibility(View.GONE);
            detailsView.setVisibility(View.VISIBLE);

            title = context.getResources().getString(R.string.popup_window_website_check_title_safe);
        }else if (status == 3){
            bottomLayout.setVisibility(View.VISIBLE);
            detailsView.setVisibility(View.GONE);

            title = context.getResources().getString(R.string.popup_window_website_check_title_fishing);
        }else if (status == 2){
            bottomLayout.setVisibility(View.VISIBLE);
            detailsView.setVisibility(View.GONE);

            title = context.getResources().getString(R.string.popup_window_website_check_title_malicious);
        }else{
            bottomLayout.setVisibility(View.GONE);
            detailsView.setVisibility(View.VISIBLE);

            title = context.getResources().getString(R.string.popup_window_website_check_title_safe);
        }

        titleView.setText(title);

        // Drops below the anchor with no offset, and update then applies the popup's current
        // settings to the showing window.
        showAsDropDown(anchor, 0, 0);
        update();
    }

    public void closePopup(){
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Continue only dismisses the popup and leaves the page loaded.
        if (id == R.id.tv_popup_website_check_goon) {
            closePopup();
        } else if (id == R.id.btn_popup_website_check_close) {
            // 点击关闭按钮将会关闭页面
            if (callback != null) {
                // With no stored controller the close button does nothing, not even dismiss.
                // Otherwise the popup closes before the page does.
                closePopup();
                callback.closeCurrentPage();
            }
        }
    }
}
