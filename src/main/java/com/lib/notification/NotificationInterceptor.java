/*
 * Each notification from another app that can be cleared goes first to CleanResultHelper and is
 * then turned into a NotificationItem. It is written to history when that switch is on, then
 * removed from the shade and handed to NotificationCleanManager if Message Security or the cleaner
 * claims its package. init builds the one instance and registers it with the EventBus and
 * ListenerRegistry. The service reference that cancelling needs arrives through the attach and
 * connect callbacks. History rows and icon files are written on the work looper.
 */
package com.lib.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.lib.notification.notificationhistory.database.NotificationHistory;
import com.notification.service.ListenerRegistry;
import com.notification.service.NotificationCallback;

import org.greenrobot.eventbus.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import taltetra.BlockStatusMap;
import taltetra.EventBus;
import taltetra.EventMessage;
import taltetra.HashUtils;
import taltetra.LooperProvider;
import taltetra.NotificationCleanManager;
import taltetra.NotificationHistoryDao;
import taltetra.NotificationItem;

/**
 * Takes the notifications NotificationLService sees: each one of another app is recorded in the
 * history (while it is on), a message of an app Message Security keeps goes behind the app's own
 * notification, and one of an app the cleaner blocks is cleaned into the cleaner's list. It also
 * posts and cancels the app's own summary notification (events 6 and 7).
 */
public class NotificationInterceptor implements NotificationCallback {
    private static NotificationInterceptor instance;

    private Context context;
    /**
     * Bound to the shared work looper when the instance is built, so record's icon write and
     * database insert run there rather than on the thread that delivers notifications.
     */
    private final Handler workHandler = new Handler(LooperProvider.getWorkLooper());
    /**
     * Set by onServiceAttached or onListenerConnected and cleared by onListenerUnbound; while it
     * is null, cancel does nothing.
     */
    private NotificationListenerService service;

    private NotificationInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    // Called at the app's start; a later call (a new application object) only takes its context.
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new NotificationInterceptor(context);
            EventBus.getInstance().register(instance);
            ListenerRegistry.getInstance().addListener(instance);
        } else {
            instance.context = context.getApplicationContext();
        }
    }

    @Override
    public void onServiceAttached(NotificationListenerService service) {
        this.service = service;
    }

    @Override
    public void onListenerConnected(NotificationListenerService listener) {
        this.service = listener;
    }

    @Override
    public void onListenerUnbound() {
        this.service = null;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String pkg = sbn.getPackageName();
        // The app's own and ongoing notifications stay.
        if (context.getPackageName().equals(pkg) || !sbn.isClearable()) {
            return;
        }
        // Runs before any switch check, so CleanResultHelper sees every clearable notification of
        // another app, whether or not it is later cancelled.
        CleanResultHelper.getInstance().onNotificationPosted(sbn);
        NotificationItem item = toItem(sbn);
        // History is written before the cancel below, so a notification that is then cleaned or
        // hidden still gets a history row.
        if (NotificationSettings.isHistoryEnabled(context)) {
            record(sbn, item);
        }
        // Message Security is checked first, so a package that is both kept and blocked becomes
        // type 2 through addNotification, never type 1. The item is added even when cancel had no
        // service to act on.
        if (NotificationSettings.isMessageSecurityEnabled(context)
                && NotificationSettings.getSecurityApps(context).contains(pkg)) {
            cancel(sbn);
            item.setType(2);
            NotificationCleanManager.addNotification(context, item);
            EventBus.getInstance().post(new EventMessage(2001));
        } else if (NotificationSettings.isCleanerEnabled(context) && BlockStatusMap.isBlocked(context, pkg)) {
            cancel(sbn);
            item.setType(1);
            NotificationCleanManager.add(context, item);
            EventBus.getInstance().post(new EventMessage(1001));
        }
    }

    /**
     * groupKey is the package name, so items group by app. When the text is missing or extras is
     * null, the ticker text fills content: no EXTRA_TEXT with ticker "New mail" gives content "New
     * mail".
     */
    private NotificationItem toItem(StatusBarNotification sbn) {
        Notification n = sbn.getNotification();
        Bundle extras = n.extras;
        NotificationItem item = new NotificationItem();
        item.key = sbn.getKey();
        item.id = sbn.getId();
        item.packageName = sbn.getPackageName();
        item.groupKey = sbn.getPackageName();
        item.postTime = sbn.getPostTime();
        if (extras != null) {
            CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
            item.title = title == null ? null : title.toString();
            item.content = text == null ? null : text.toString();
        }
        if (item.content == null && n.tickerText != null) {
            item.content = n.tickerText.toString();
        }
        item.pendingIntent = n.contentIntent;
        return item;
    }

    private void cancel(StatusBarNotification sbn) {
        // Reads the field once, so the null check and the call use the same reference even if
        // onListenerUnbound clears the field in between.
        NotificationListenerService s = service;
        if (s != null) {
            try {
                s.cancelNotification(sbn.getKey());
            } catch (Exception e) {
                // The listener is no longer connected.
            }
        }
    }

    private void record(StatusBarNotification sbn, NotificationItem item) {
        final NotificationHistory history = new NotificationHistory();
        history.notifyId = sbn.getId();
        history.packageName = item.packageName;
        history.postTime = item.postTime;
        history.title = item.title;
        history.content = item.content;
        // generateHash keys the row from the fields above; a null key skips the row, the icon and
        // event 10 entirely.
        history.uniqueKey = history.generateHash();
        if (history.uniqueKey == null) {
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        // Only a Bitmap large icon is stored; any other value leaves iconPath unset, so the
        // history row later shows the app's icon.
        Object icon = extras == null ? null : extras.get(Notification.EXTRA_LARGE_ICON);
        final Bitmap bitmap = icon instanceof Bitmap ? (Bitmap) icon : null;
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                NotificationHistoryDao dao = new NotificationHistoryDao(context);
                if (bitmap != null) {
                    history.iconPath = saveIcon(dao, bitmap);
                }
                // Event 10 is posted only after the insert, so subscribers that reload see the new
                // row.
                dao.insert(history);
                EventBus.getInstance().post(new EventMessage(10));
            }
        });
    }

    // One file per distinct icon, found again through its digest.
    private String saveIcon(NotificationHistoryDao dao, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality argument has no effect on lossless PNG; the MD5 of these bytes names the
        // file, so identical icons share one file.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] bytes = out.toByteArray();
        String hash = HashUtils.hash(bytes, "MD5");
        if (hash == null) {
            return null;
        }
        // A stored path is reused only while its file exists; a deleted file is written again
        // under the same hash name and its path is stored again.
        String path = dao.findIconPath(hash);
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        File dir = new File(HashUtils.getIconDir(context));
        dir.mkdirs();
        File file = new File(dir, hash + ".png");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(bytes);
        } catch (Exception e) {
            // A failed write returns null, so the row is inserted without an icon and no path is
            // stored for the hash.
            return null;
        }
        dao.saveIconPath(hash, file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    // The app's own summary notification, built by SecurityNotificationHelper.
    @Subscribe
    public void onEvent(EventMessage message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Type 6 posts obj under id arg, and type 7 cancels the id carried in obj. Every other
        // type, including the events this class posts itself, is ignored, as is an obj of the
        // wrong type.
        if (message.type == 6 && message.obj instanceof Notification) {
            nm.notify(message.arg, (Notification) message.obj);
        } else if (message.type == 7 && message.obj instanceof Integer) {
            nm.cancel((Integer) message.obj);
        }
    }
}
