/*
 * Keeps every switch and the app list in PrefsUtils under the KEY_ constants, except the access
 * check, which reads the system's secure list of enabled notification listeners. The plain getters
 * read only the stored switch, while isCleanEnabled and isMessageSecurityActive also require
 * access. Message Security's app set is stored as one comma-joined string and rebuilt on each
 * read.
 */
package com.lib.notification;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.albeno.global.utils.PrefsUtils;
import com.notification.service.NotificationLService;

import java.util.HashSet;
import java.util.Set;

/**
 * The notification module's switches: the Notification Cleaner, Message Security and
 * notification history switches, the notification-access check, the apps whose messages Message
 * Security keeps and the stored entry source. NotificationUtils, NotificationHelper,
 * NotificationCleanHelper, NotificationConfig and the other names of these switches point here;
 * NotificationEntrance opens the features.
 */
public class NotificationSettings {
    static final String KEY_CLEANER_SWITCH = "key_notification_cleaner_switch";
    static final String KEY_SECURITY_SWITCH = "key_message_security_switch";
    static final String KEY_HISTORY_SWITCH = "key_notification_history_switch";
    static final String KEY_SECURITY_APPS = "key_message_security_apps";
    static final String KEY_ENTRY_SOURCE = "key_notification_entry_source";
    static final String KEY_WELCOME_SHOWN = "key_message_security_welcome_shown";

    // A notification listener exists from Android 4.3 on.
    public static boolean isSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    // The user granted notification access to NotificationLService.
    public static boolean isListenerPermissionGranted(Context context) {
        // The value holds flattened component names joined by ':', e.g.
        // "pkg.one/.ListenerA:pkg.two/.ListenerB"; each part is parsed and compared with this
        // app's NotificationLService component.
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        // A null or empty value means no listener is enabled at all.
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName service = new ComponentName(context, NotificationLService.class);
        for (String name : enabled.split(":")) {
            // A malformed part unflattens to null, which never equals the service, so it is
            // skipped rather than failing.
            ComponentName cn = ComponentName.unflattenFromString(name);
            if (service.equals(cn)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isListenerEnabled(Context context) {
        return isListenerPermissionGranted(context);
    }

    public static boolean isCleanerEnabled(Context context) {
        // Off until set; isCleanEnabled adds the access check on top of this switch.
        return PrefsUtils.getBoolean(context, KEY_CLEANER_SWITCH, false);
    }

    public static void setCleanerEnabled(Context context, boolean enabled) {
        PrefsUtils.putBoolean(context, KEY_CLEANER_SWITCH, enabled);
    }

    // The cleaner is on and can work (it has notification access).
    public static boolean isCleanEnabled(Context context) {
        return isCleanerEnabled(context) && isListenerPermissionGranted(context);
    }

    public static boolean isMessageSecurityEnabled(Context context) {
        return PrefsUtils.getBoolean(context, KEY_SECURITY_SWITCH, false);
    }

    public static void setMessageSecurityEnabled(Context context, boolean enabled) {
        PrefsUtils.putBoolean(context, KEY_SECURITY_SWITCH, enabled);
    }

    public static boolean isMessageSecurityActive(Context context) {
        return isMessageSecurityEnabled(context) && isListenerPermissionGranted(context);
    }

    public static boolean isHistoryEnabled(Context context) {
        // Defaults to on, unlike the other switches, so history is recorded until the user turns
        // it off.
        return PrefsUtils.getBoolean(context, KEY_HISTORY_SWITCH, true);
    }

    public static void setHistoryEnabled(Context context, boolean enabled) {
        PrefsUtils.putBoolean(context, KEY_HISTORY_SWITCH, enabled);
    }

    // The apps whose notifications Message Security keeps behind its own.
    public static Set<String> getSecurityApps(Context context) {
        // Empty parts are dropped, so an unset value gives an empty set and "a.b,,c.d" gives {a.b,
        // c.d}. A new set is built on each call, so changing the returned set stores nothing.
        String stored = PrefsUtils.getString(context, KEY_SECURITY_APPS, "");
        Set<String> apps = new HashSet<>();
        for (String pkg : stored.split(",")) {
            if (!TextUtils.isEmpty(pkg)) {
                apps.add(pkg);
            }
        }
        return apps;
    }

    public static void setSecurityApp(Context context, String packageName, boolean protect) {
        // Reads, changes and rewrites the whole set: adding a package already present, or removing
        // one that is absent, stores the same members again. The joined order follows HashSet
        // iteration, not insertion.
        Set<String> apps = getSecurityApps(context);
        if (protect) {
            apps.add(packageName);
        } else {
            apps.remove(packageName);
        }
        PrefsUtils.putString(context, KEY_SECURITY_APPS, TextUtils.join(",", apps));
    }

    // Where the user came from, for the pages' analytics.
    public static void setEntrySource(Context context, String source) {
        PrefsUtils.putString(context, KEY_ENTRY_SOURCE, source);
    }

    public static String getEntrySource(Context context) {
        // An empty string when no source has been stored.
        return PrefsUtils.getString(context, KEY_ENTRY_SOURCE, "");
    }

    public static boolean shouldShowWelcome(Context context) {
        // True until setWelcomeShown stores the flag; nothing here clears it again.
        return !PrefsUtils.getBoolean(context, KEY_WELCOME_SHOWN, false);
    }

    public static void setWelcomeShown(Context context) {
        PrefsUtils.putBoolean(context, KEY_WELCOME_SHOWN, true);
    }
}
