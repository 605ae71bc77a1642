package com.lib.notification;

import android.content.Context;

import com.albeno.global.utils.PrefsUtils;

/**
 * The drawer's name of the Message Security entrance; see NotificationSettings.
 */
public class NotificationSecurityLauncher {
    public static void start(Context context, String source) {
        NotificationSettings.setEntrySource(context, source);
        NotificationEntrance.startMessageSecurity(context);
    }

    // The user found the feature in the drawer.
    public static void markUsed(Context context) {
        PrefsUtils.putBoolean(context, "sp_key_is_user_learned_message_security_drawer", true);
    }
}
