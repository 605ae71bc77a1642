/*
 * Notification callback that reads incoming-call notifications posted by the system in-call UI
 * package. From each one it takes the phone number and title from the extras. It matches the
 * notification's action buttons against the app's localized answer, end-call and dismiss labels to
 * collect their pending intents. It then hands number, title, notification key and intents to the
 * CallStateTracker singleton. The application context captured in onListenerConnected is needed
 * for label matching; before that, no intents are collected.
 */
package taltetra;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.notification.service.NotificationCallback;
import com.torteren.block.BlockConstants;
import com.torteren.block.R;
import com.torteren.block.service.CallStateTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 呼叫通知监听器
 * 用于监听系统电话服务的电话号码信息
 */
public class CallNotificationHandler implements NotificationCallback {
    private static final boolean DEBUG = BlockConstants.debugEnabled;
    private Logger logger;
    private Context context;

    public CallNotificationHandler() {
        logger = new Logger("CallNotificationService");
    }

    @Override
    public void onListenerConnected(NotificationListenerService listener) {
        if (listener == null) return;
        context = listener.getApplicationContext();
    }

    @Override
    public void onListenerDisconnected() {
        //Nothing
    }

    @TargetApi(21)
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (DEBUG) {
            logger.log("notification : " + sbn.getNotification());
        }
        // Only notifications from the in-call UI package are handled, and the package match
        // ignores case.
        if (!"com.android.incallui".equalsIgnoreCase(sbn.getPackageName())) {
            return;
        }
        Notification notification = sbn.getNotification();
        if (notification == null) return;
        String key = sbn.getKey();
        Bundle extras = notification.extras;
        if (extras == null) return;
        // Notifications without a non-empty "phoneNumber" extra are dropped, so nothing reaches
        // the tracker for them.
        String number = extras.getString("phoneNumber");
        if (TextUtils.isEmpty(number)) return;
        CharSequence titleText = extras.getCharSequence(Notification.EXTRA_TITLE);
        String title = titleText != null ? titleText.toString() : null;
        // Built even when no action matches; its intents then stay null, and the tracker still
        // receives the number.
        CallIntents resolver = new CallIntents();
        if (sbn.getNotification().actions != null && context != null) {
            int length = sbn.getNotification().actions.length;
            List<String> actionTitles = new ArrayList<>();
            for (Notification.Action action : sbn.getNotification().actions) {
                actionTitles.add(action.title.toString());
            }
            String answerTitle = context.getResources().getString(R.string.notification_action_answer);
            String endCallTitle = context.getResources().getString(R.string.notification_action_end_call);
            String dismissTitle = context.getResources().getString(R.string.notification_action_dismiss);
            // Titles are compared against the resource strings ignoring case, and an empty
            // resource string never matches; a later matching action overwrites an earlier one's
            // intent.
            for (int i = 0; i < length; i++) {
                if (!TextUtils.isEmpty(answerTitle) && answerTitle.equalsIgnoreCase(sbn.getNotification().actions[i].title.toString())) {
                    PendingIntent answerIntent = sbn.getNotification().actions[i].actionIntent;
                    if (answerIntent != null) {
                        try {
                            resolver.answerIntent = answerIntent;
                        } catch (Exception e) {
                            //Nothing
                        }
                    }
                }
                // Either the end-call label or the dismiss label fills endIntent, so a
                // notification that offers both keeps whichever comes last.
                if ((!TextUtils.isEmpty(endCallTitle) && endCallTitle.equalsIgnoreCase(sbn.getNotification().actions[i].title.toString())) || (!TextUtils.isEmpty(dismissTitle) && dismissTitle.equalsIgnoreCase(sbn.getNotification().actions[i].title.toString()))) {
                    PendingIntent endCallIntent = sbn.getNotification().actions[i].actionIntent;
                    if (endCallIntent != null) {
                        try {
                            resolver.endIntent = endCallIntent;
                        } catch (Exception e) {
                            //Nothing
                        }
                    }
                }
            }
        }
        // Called for every qualifying post, including updates of an existing notification reposted
        // under the same key.
        CallStateTracker.getInstance().onCallerResolved(number, title, key, resolver);

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        //Nothing
    }

    @Override
    public void onListenerUnbound() {
        //Nothing
    }
}
