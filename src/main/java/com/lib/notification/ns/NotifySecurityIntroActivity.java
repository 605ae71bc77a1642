/*
 * Message Security's intro screen, built on the cleaner's intro flow: this subclass supplies the
 * title and description, switches Message Security on in NotificationSettings, and opens
 * NotifySecurityActivity as its enable and open steps.
 */
package com.lib.notification.ns;

import com.lib.notification.NotificationSettings;
import com.lib.notification.R;
import com.lib.notification.history.NCIntroActivity;

/**
 * Message Security's intro: the same steps as the cleaner's, for Message Security.
 */
public class NotifySecurityIntroActivity extends NCIntroActivity {

    @Override
    protected int getTitleRes() {
        return R.string.string_message_security;
    }

    @Override
    protected int getDescriptionRes() {
        return R.string.string_message_security_intro_desc;
    }

    @Override
    protected void enableFeature() {
        NotificationSettings.setMessageSecurityEnabled(this, true);
    }

    @Override
    protected void openFeature() {
        NotifySecurityActivity.start(this);
    }
}
