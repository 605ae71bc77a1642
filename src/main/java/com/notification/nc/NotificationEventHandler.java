/*
 * Implements the notification library's callback by turning its events into app actions. These are
 * navigation back, launching the shared transition screen for a result type, marking the cleaner
 * as used, and collecting the package names of posted notifications. showResultTransition packs
 * "commontransition_*" extras and a RESULT_TYPE into the intent. The result-new activities read
 * the title extra back in their parseIntent. Types 308, 316 and 309 match the getResultType values
 * of those activities.
 */
package com.notification.nc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.albeno.av.R;
import com.albeno.security.pro.ui.ActivityNavigator;
import com.albeno.security.pro.ui.CommonTransitionNewActivity;
import com.lib.notification.callback.NotificationCallback;

import taltetra.TaskRunner;

import java.util.Locale;

public class NotificationEventHandler implements NotificationCallback {

    /**
     * Kept from construction and used by updateGuideState and onNotificationPosted; the other
     * callbacks use the context passed to them.
     */
    private Context context;

    public NotificationEventHandler(Context context) {
        this.context = context;
    }

    @Override
    public void goBack(Context context) {
        ActivityNavigator.restartFromStack(context, -1);
    }

    @Override
    public void showResultTransition(Context context, int count, int type, float textEndY) {
        // Only 308, 316 and 309 start an activity; any other type does nothing.
        switch (type) {
            case 308:
                Intent isolation = new Intent(context, CommonTransitionNewActivity.class);
                Bundle isolationBundle = new Bundle();
                // count is passed as a String, so the resource's placeholder must accept a string
                // (such as %s), or String.format throws; Locale.US keeps formatting independent of
                // the device locale.
                String isolationTitle = String.format(Locale.US, context.getString(R.string.string_intercepted_notice), count + "");
                // The result-new activities show this text as their title.
                isolationBundle.putString("commontransition_bottomtitle_text", isolationTitle);
                isolationBundle.putString("commontransition_bottomcontent_text", "");
                isolationBundle.putInt("commontransition_bottomcontent_textsize", 24);
                // textEndY is forwarded unchanged to the transition screen.
                isolationBundle.putFloat("commontransition_textend_y", textEndY);
                isolation.putExtras(isolationBundle);
                isolation.putExtra("RESULT_TYPE", 308);
                context.startActivity(isolation);
                break;

            case 316:
                Intent history = new Intent(context, CommonTransitionNewActivity.class);
                Bundle historyBundle = new Bundle();
                // Cases 316 and 309 build the same title from the same resource; only RESULT_TYPE
                // differs between them.
                String historyTitle = String.format(Locale.US, context.getString(com.apus.security.R.string.string_cleared_message_result), count + "");
                historyBundle.putString("commontransition_bottomtitle_text", historyTitle);
                historyBundle.putString("commontransition_bottomcontent_text", "");
                historyBundle.putInt("commontransition_bottomcontent_textsize", 24);
                historyBundle.putFloat("commontransition_textend_y", textEndY);
                history.putExtras(historyBundle);
                history.putExtra("RESULT_TYPE", 316);
                context.startActivity(history);
                break;
            case 309:
                Intent security = new Intent(context, CommonTransitionNewActivity.class);
                Bundle securityBundle = new Bundle();
                String securityTitle = String.format(Locale.US, context.getString(com.apus.security.R.string.string_cleared_message_result), count + "");
                securityBundle.putString("commontransition_bottomtitle_text", securityTitle);
                securityBundle.putString("commontransition_bottomcontent_text", "");
                securityBundle.putInt("commontransition_bottomcontent_textsize", 24);
                securityBundle.putFloat("commontransition_textend_y", textEndY);
                security.putExtras(securityBundle);
                security.putExtra("RESULT_TYPE", 309);
                context.startActivity(security);
                break;
        }
    }

    @Override
    public void updateGuideState() {
        // The check and mark are handed to TaskRunner rather than done on the caller's path;
        // marking also hides the cleaner's red dot.
        TaskRunner.run(new Runnable() {
            @Override
            public void run() {
                // The check skips rewriting the flag once it is already set.
                if (!NotificationGuideHelper.hasEverUsedNc(NotificationEventHandler.this.context)) {
                    NotificationGuideHelper.markEverUsedNc(NotificationEventHandler.this.context);
                }
            }
        });
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Each posted notification appends its package name to the collection held by
        // HitAppManager.
        com.hitapp.HitAppManager.getInstance(context).getPackageNames().add(sbn.getPackageName());
    }
}
