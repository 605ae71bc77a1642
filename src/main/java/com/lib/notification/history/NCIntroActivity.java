/*
 * On the button it first stores the switch through enableFeature. Then it either opens the feature
 * at once when access exists, or sends the user to the listener settings and waits for their
 * return. getTitleRes, getDescriptionRes, enableFeature and openFeature are the protected hooks a
 * subclass can override to run the same flow for another feature.
 */
package com.lib.notification.history;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.android.commonlib.CommonBaseActivity;
import com.lib.notification.NotificationSettings;
import com.lib.notification.R;

/**
 * The Notification Cleaner's intro: "Enable now" turns the cleaner on, asks for notification
 * access when the app has none, and opens the cleaner once it can work.
 */
public class NCIntroActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * Marks that the listener settings were opened from here; onResume acts only while it is set,
     * and it is reset if the settings screen cannot be started.
     */
    private boolean waitingForAccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_intro);
        ((TextView) findViewById(R.id.notification_intro_title)).setText(getTitleRes());
        ((TextView) findViewById(R.id.notification_intro_desc)).setText(getDescriptionRes());
        findViewById(R.id.notification_intro_btn).setOnClickListener(this);
    }

    protected int getTitleRes() {
        return R.string.string_notification_cleaner;
    }

    protected int getDescriptionRes() {
        return R.string.string_notification_clean_intro_desc;
    }

    protected void enableFeature() {
        NotificationSettings.setCleanerEnabled(this, true);
    }

    protected void openFeature() {
        NotificationCleanActivity.start(this);
    }

    @Override
    public void onClick(View v) {
        // The switch is stored before the access check, so it stays on even if the user leaves the
        // settings without granting access.
        enableFeature();
        if (NotificationSettings.isListenerPermissionGranted(this)) {
            openFeature();
            finish();
        } else {
            waitingForAccess = true;
            try {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            } catch (Exception e) {
                waitingForAccess = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without access on return, the flag stays set and the intro remains, so a later resume
        // with access granted still opens the feature.
        if (waitingForAccess && NotificationSettings.isListenerPermissionGranted(this)) {
            waitingForAccess = false;
            openFeature();
            finish();
        }
    }
}
