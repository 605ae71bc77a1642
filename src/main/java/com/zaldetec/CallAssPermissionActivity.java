/*
 * Shows a layout with open and close buttons. launch starts it with a status extra, adding
 * NEW_TASK when the context is not an activity. Open requests PermissionHelper's phone permissions
 * on API 23 and up; any other click, and any permission result, finishes the page, so it closes
 * whether or not the user grants them.
 */
package com.zaldetec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import taltetra.PermissionHelper;

/**
 * Asks for the phone permissions that the caller assistant lost (status 2, sent by
 * CallAssService). "Open" requests them.
 */
public class CallAssPermissionActivity extends Activity implements View.OnClickListener {
    private static final int REQUEST_PERMISSIONS = 1;

    public static void launch(Context context, int status) {
        Intent intent = new Intent(context, CallAssPermissionActivity.class);
        intent.putExtra("status", status);
        // Starting an activity from a context that is not an activity requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.apus.security.R.layout.activity_call_ass_permission);
        findViewById(com.apus.security.R.id.call_ass_permission_open).setOnClickListener(this);
        findViewById(com.apus.security.R.id.call_ass_permission_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Below API 23 there are no runtime permissions to ask for, so open simply closes the page
        // like close.
        if (v.getId() == com.apus.security.R.id.call_ass_permission_open && Build.VERSION.SDK_INT >= 23) {
            requestPermissions(PermissionHelper.getPhonePermissions(), REQUEST_PERMISSIONS);
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Finishes whatever the requestCode or the grants are.
        finish();
    }
}
