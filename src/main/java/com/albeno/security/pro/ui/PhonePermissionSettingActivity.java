/*
 * Shows a full-screen tip layout that closes when its root view is tapped; start launches it with
 * a from extra that this class does not read.
 */
package com.albeno.security.pro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Tip shown over the system's app settings: tells the user which permission to allow there.
 * A tap anywhere closes it.
 */
public class PhonePermissionSettingActivity extends Activity {

    public static void start(Context context, String from) {
        Intent intent = new Intent(context, PhonePermissionSettingActivity.class);
        intent.putExtra("from", from);
        // Starting an activity from a non-activity context needs a new task, so the flag is added
        // only then.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.apus.security.R.layout.activity_phone_permission_setting);
        findViewById(com.apus.security.R.id.phone_permission_setting_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
