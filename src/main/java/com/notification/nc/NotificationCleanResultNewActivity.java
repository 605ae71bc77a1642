/*
 * Shows the newer-style notification-cleaner result page, titled with the transition text passed
 * in the intent and with the subtitle hidden.
 */
package com.notification.nc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.albeno.security.pro.app.ResultPageConstants;
import com.albeno.security.pro.ui.CommonResultNewActivity;

import taltetra.EventTracker;

public class NotificationCleanResultNewActivity extends CommonResultNewActivity {
    /**
     * Stays null if the intent is null or lacks the title extra, and showResultTitle then sets
     * that null.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.logEvent("Result Page", "Notification Cleaner", ResultPageConstants.homePageName);
    }

    @Override
    public void showResultTitle() {
        titleView.setText(this.title);
        subTitleView.setVisibility(View.GONE);
    }

    @Override
    protected void parseIntent(Intent intent) {
        if(intent==null) return;
        // Uses the same key under which NotificationEventHandler stores the formatted title.
        title = intent.getStringExtra("commontransition_bottomtitle_text");
    }

    @Override
    protected int getResultType() {
        // Matches case 308 in NotificationEventHandler.showResultTransition.
        return 308;
    }


}
