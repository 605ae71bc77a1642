/*
 * Shows two switches, one for real-time protection and one for the automatic database update. Each
 * switch reads its state from ProtectionHelper and writes back through it when toggled.
 */
package com.albeno.av.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.albeno.av.R;
import com.albeno.av.lib.helper.ProtectionHelper;

/**
 * The antivirus settings: real-time protection and the automatic virus-database update.
 */
public class AvSettingsActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AvSettingsActivity.class);
        // Starting an activity from a non-activity context, such as a service or the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av_settings);
        CompoundButton rtp = (CompoundButton) findViewById(R.id.av_settings_rtp);
        // The switch is set before its listener is attached, so showing the stored state does not
        // write it back.
        rtp.setChecked(ProtectionHelper.isRealTimeProtectionEnabled(this));
        rtp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                ProtectionHelper.setRealTimeProtection(AvSettingsActivity.this, checked);
            }
        });
        CompoundButton autoUpdate = (CompoundButton) findViewById(R.id.av_settings_auto_update);
        // Same order as above: the stored state is shown first, and only user toggles reach the
        // setter.
        autoUpdate.setChecked(ProtectionHelper.isAutoUpdateEnabled(this));
        autoUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                ProtectionHelper.setAutoUpdateEnabled(AvSettingsActivity.this, checked);
            }
        });
    }
}
