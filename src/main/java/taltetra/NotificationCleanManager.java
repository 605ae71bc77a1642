package taltetra;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The notifications the app took out of the status bar, newest first: the cleaned ones (the
 * Notification Cleaner list) and the messages kept by Message Security. Each change refreshes the
 * app's own status-bar notification that sums both up.
 */
public class NotificationCleanManager {
    private static final List<NotificationItem> cleaned = new ArrayList<>();
    private static final List<NotificationItem> messages = new ArrayList<>();

    // Cleaner side

    public static List<NotificationItem> getNotifications() {
        synchronized (cleaned) {
            return new ArrayList<>(cleaned);
        }
    }

    public static void add(Context context, NotificationItem item) {
        synchronized (cleaned) {
            removeSame(cleaned, item);
            cleaned.add(0, item);
        }
        updateStatusNotification(context);
    }

    public static void remove(Context context, NotificationItem item) {
        synchronized (cleaned) {
            cleaned.remove(item);
        }
        updateStatusNotification(context);
    }

    public static void cleanAll(Context context) {
        synchronized (cleaned) {
            cleaned.clear();
        }
        updateStatusNotification(context);
    }

    // The list on screen was emptied item by item.
    public static void onAllRemoved(Context context) {
        cleanAll(context);
    }

    // Message Security side

    public static List<NotificationItem> getSecurityNotifications() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public static void addNotification(Context context, NotificationItem item) {
        synchronized (messages) {
            removeSame(messages, item);
            messages.add(0, item);
        }
        updateStatusNotification(context);
    }

    public static void removeNotification(Context context, NotificationItem item) {
        synchronized (messages) {
            messages.remove(item);
        }
        updateStatusNotification(context);
    }

    public static void setAllRead(Context context, boolean read) {
        synchronized (messages) {
            for (NotificationItem item : messages) {
                item.read = read;
            }
        }
    }

    public static void clearAll(Context context) {
        synchronized (messages) {
            messages.clear();
        }
        updateStatusNotification(context);
    }

    // The apps whose messages are kept, in the order they first came.
    public static Set<String> getAppPackages() {
        Set<String> packages = new LinkedHashSet<>();
        synchronized (messages) {
            for (NotificationItem item : messages) {
                packages.add(item.packageName);
            }
        }
        return packages;
    }

    // An update of a notification (same key) replaces the stored one.
    private static void removeSame(List<NotificationItem> list, NotificationItem item) {
        if (item.key == null) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (item.key.equals(list.get(i).key)) {
                list.remove(i);
            }
        }
    }

    private static void updateStatusNotification(Context context) {
        List<String> cleanPackages = new ArrayList<>();
        int cleanCount;
        synchronized (cleaned) {
            cleanCount = cleaned.size();
            for (NotificationItem item : cleaned) {
                if (!cleanPackages.contains(item.packageName)) {
                    cleanPackages.add(item.packageName);
                }
            }
        }
        List<String> securityPackages = new ArrayList<>(getAppPackages());
        int securityCount;
        synchronized (messages) {
            securityCount = messages.size();
        }
        SecurityNotificationHelper.showNotification(context, cleanPackages, cleanCount, securityPackages, securityCount, true);
    }
}
