/*
 * Posts and cancels the app's notifications on one shared low-importance channel. Two fixed-id
 * custom notifications, one for blocked calls and one for unknown calls, open BlockCallingActivity
 * with a "from" extra. Each uses its own request code and the shared custom layout. A data-driven
 * scene notification is gated by its scene setting, uses the data's id both as the notification id
 * and as its PendingIntent request code, and may time out. Every poster calls ensureChannel before
 * notify.
 */
package taltetra;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.torteren.block.R;
import com.torteren.block.ui.BlockCallingActivity;

import java.util.Locale;

public class NotificationHelper {

    /**
     * Counts the open of a page from a notification; data names the notification's source.
     */
    public static void handleNotification(String data) {
        EventTracker.logClick("Notification", data, null);
    }

    /**
     * Every poster calls this first. The channel is created with low importance.
     */
    public static void ensureChannel(Context context, NotificationManager nm) {
        createChannel(context, nm, NotificationManager.IMPORTANCE_LOW);
    }

    private static void createChannel(Context context, NotificationManager nm, int level) {
        // Channels exist only on API 26 and later, so older devices skip creation and the
        // builders' channel id has no effect there.
        if (Build.VERSION.SDK_INT >= 26) {
            String name = context.getString(R.string.notification_channel_name);
            String description = context.getString(R.string.notification_channel_des);
            // Must equal the id that every builder in this class passes, or their notifications
            // would post to a channel that does not exist.
            String channelId = "security_notification_channelid";
            NotificationChannel channel = new NotificationChannel(channelId, name, level);
            channel.setDescription(description);
            nm.createNotificationChannel(channel);
        }
    }

    public static void showBlockedCallNotification(Context context, String who, String mark) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ensureChannel(context, nm);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context, "security_notification_channelid");

        Intent mainActivityIntent = new Intent(context,
                BlockCallingActivity.class);
        // FLAG_UPDATE_CURRENT makes a later call with the same request code replace the extras of
        // the existing PendingIntent rather than keep the old ones.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        mainActivityIntent.putExtra("from", "block");

        PendingIntent mainActivityPendingIntent = PendingIntent.getActivity(
                context, 1, mainActivityIntent, flag);

        // Shares request code 1 with the tap intent, but its Intent has no component, so the
        // system keeps it as a separate PendingIntent.
        PendingIntent fakeIntent = PendingIntent.getActivity(context, 1,
                new Intent(), flag);
        RemoteViews extraNotificationView = new RemoteViews(
                context.getPackageName(), R.layout.layout_notification_phone_common);
        // The blocked caller fills the big line, and the mark text fills the small line through a
        // second format string.
        String text = String.format(Locale.US, context.getString(R.string.block_call_to_your), who);
        extraNotificationView.setTextViewText(R.id.notification_block_big_info, text);
        String text2 = String.format(Locale.US, context.getString(R.string.from_interception_numbers), mark);
        extraNotificationView.setTextViewText(R.id.notification_block_small_info, text2);
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_block);
        extraNotificationView.setImageViewBitmap(R.id.notify_big_image, bm);

        builder.setContent(extraNotificationView)
                .setContentIntent(mainActivityPendingIntent)
                .setOngoing(false).setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification_small_icon);

        // When DensityUtils2.shouldShowFullScreen(true) holds, the notification is public on the
        // lock screen and attaches the empty PendingIntent as its full-screen intent.
        if (DensityUtils2.shouldShowFullScreen(true)) {
            // an empty intent serves as the full-screen intent
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setPriority(Notification.PRIORITY_LOW);
            builder.setFullScreenIntent(fakeIntent, true);
        }

        // Fixed id 5010, so each new blocked call replaces the previous notification instead of
        // adding another.
        nm.notify(5010,
                builder.build());
    }

    public static void showPendingNotification(Context context, String phoneNumber) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ensureChannel(context, nm);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context, "security_notification_channelid");

        Intent mainActivityIntent = new Intent(context,
                BlockCallingActivity.class);
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        mainActivityIntent.putExtra("from", "pending");
        mainActivityIntent.putExtra("key_statistic_constants_from_source", "Notification");
        // Request code 3 keeps this PendingIntent apart from the blocked-call one, which uses 1,
        // so their extras never overwrite each other.
        PendingIntent mainActivityPendingIntent = PendingIntent.getActivity(
                context, 3, mainActivityIntent, flag);

        PendingIntent fakeIntent = PendingIntent.getActivity(context, 3,
                new Intent(), flag);
        RemoteViews extraNotificationView = new RemoteViews(
                context.getPackageName(), R.layout.layout_notification_phone_common);
        String pendingMark = String.format(Locale.US, context.getString(R.string.strange_calls_pending_mark), phoneNumber);
        extraNotificationView.setTextViewText(R.id.notification_block_big_info, pendingMark);
        // The number's text may wrap to two lines, and the small line is hidden because this
        // layout shows one message.
        extraNotificationView.setBoolean(R.id.notification_block_big_info, "setSingleLine", false);
        extraNotificationView.setInt(R.id.notification_block_big_info,"setMaxLines", 2);
        extraNotificationView.setViewVisibility(R.id.notification_block_small_info, View.GONE);
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_stranger);
        extraNotificationView.setImageViewBitmap(R.id.notify_big_image, bm);

        builder.setContent(extraNotificationView)
                .setContentIntent(mainActivityPendingIntent)
                .setOngoing(false).setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification_small_icon);

        if (DensityUtils2.shouldShowFullScreen(true)) {
            // an empty intent serves as the full-screen intent
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setPriority(Notification.PRIORITY_LOW);
            builder.setFullScreenIntent(fakeIntent, true);
        }

        // Fixed id 5012, so a newer pending notice replaces the older one.
        nm.notify(5012, builder.build());
    }

    /**
     * Posts a scene notification: its title and text, its page as the tap and as the button, and
     * a timeout of its active time when that is set.
     */
    public static void show(Context context, NotificationData data) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing service or missing data posts nothing.
        if (nm == null || data == null) {
            return;
        }
        int setting = com.notification.scene.SceneHelper.getSettingType(data.notifyType);
        // A setting type of 0 means no scene gate applies. Any other type posts only while
        // SceneHelper reports that scene as enabled.
        if (setting != 0 && !com.notification.scene.SceneHelper.isSceneEnabled(context, setting)) {
            return;
        }
        ensureChannel(context, nm);
        CharSequence title = data.title;
        // An explicit title wins. Otherwise titleRes is used when it is non-zero, and when both
        // are absent the title stays null.
        if (title == null && data.titleRes != 0) {
            title = context.getString(data.titleRes);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context, "security_notification_channelid")
                .setSmallIcon(R.drawable.ic_notification_small_icon)
                .setContentTitle(title)
                .setContentText(data.content)
                .setPriority(data.level > 0 ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);
        if (data.intent != null) {
            Intent intent = new Intent(data.intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Using notifyId as the request code gives each notification id its own PendingIntent.
            // With no intent, the notification has no tap action and no button, even when
            // buttonText is set.
            PendingIntent pi = PendingIntent.getActivity(context, data.notifyId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pi);
            if (data.buttonText != null) {
                // The button opens the same page as tapping the notification.
                builder.addAction(0, data.buttonText, pi);
            }
        }
        if (data.activeTime > 0 && data.timeUnit != null) {
            // Both values are needed. For example, activeTime 5 with a unit of minutes gives a
            // timeout of 300000 ms.
            builder.setTimeoutAfter(data.timeUnit.toMillis(data.activeTime));
        }
        nm.notify(data.notifyId, builder.build());
    }

    public static void cancel(Context context, int notifyId) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // Takes the same id that was passed to notify, such as 5010, 5012 or a scene's
            // notifyId.
            nm.cancel(notifyId);
        }
    }
}
