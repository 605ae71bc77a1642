/*
 * Inflates its layout on create, fills the message by formatting the usage-access string with the
 * feature name, and routes the two buttons to the callback.
 */
package com.ui.lib.customview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lib.notification.R;

import java.util.Locale;

import taltetra.PermissionDialogHelper;

/**
 * Asks whether to let a feature have usage access; the callback hears Allow or Not now.
 */
public class PermissionGuideDialog extends Dialog implements View.OnClickListener {
    private final String featureName;
    private PermissionDialogHelper.DialogCallback callback;

    public PermissionGuideDialog(Activity activity, String featureName) {
        super(activity);
        this.featureName = featureName;
    }

    public void setCallback(PermissionDialogHelper.DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locale.US makes the message formatting independent of the device locale.
        setContentView(R.layout.dialog_permission_guide);
        ((TextView) findViewById(R.id.permission_guide_message)).setText(String.format(Locale.US,
                getContext().getString(R.string.string_usage_access_guide), featureName));
        findViewById(R.id.permission_guide_allow).setOnClickListener(this);
        findViewById(R.id.permission_guide_deny).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a callback, any tap just closes the dialog. With one, the dialog stays open and
        // the callback must dismiss it. Allow goes to onAllow, and the only other wired button,
        // deny, goes to onDeny.
        if (callback == null) {
            dismiss();
        } else if (v.getId() == R.id.permission_guide_allow) {
            callback.onAllow();
        } else {
            callback.onDeny();
        }
    }
}
