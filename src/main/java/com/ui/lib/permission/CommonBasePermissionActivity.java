package com.ui.lib.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.commonlib.CommonBaseActivity;
import com.k.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A page that explains why a feature needs runtime permissions (title, picture, description and
 * one row per thing the feature will do) and asks for them with its action button. Granted,
 * it calls onPermissionGranted. When the system no longer shows its dialog, the button opens
 * the app's settings instead, and coming back with the permissions granted calls
 * onPermissionRestart. A skippable page also shows a skip button that closes it.
 */
public abstract class CommonBasePermissionActivity extends CommonBaseActivity implements View.OnClickListener {
    private static final int REQUEST_CODE = 0x70;
    private Button actionButton;
    private View skipButton;
    private boolean sentToSettings;

    public abstract String getTitleText();

    public abstract int getImageResId();

    public abstract String getDescriptionText();

    public abstract String getActionText();

    public abstract List<PermissionItem> getPermissionItems();

    public abstract void onPermissionGranted();

    /** The permissions the page asks for. */
    protected String[] getRequiredPermissions() {
        return PermissionConstants.REQUIRED_PERMISSIONS;
    }

    /** Called when the user came back from the settings with the permissions granted. */
    protected void onPermissionRestart() {
        onPermissionGranted();
    }

    protected boolean isSkippable() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContent());
    }

    private View buildContent() {
        float d = getResources().getDisplayMetrics().density;
        int pad = (int) (24 * d);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.addView(text(getTitleText(), 20));
        ImageView image = new ImageView(this);
        if (getImageResId() != 0) {
            image.setImageResource(getImageResId());
        }
        root.addView(image);
        root.addView(text(getDescriptionText(), 15));
        List<PermissionItem> items = getPermissionItems();
        if (items != null) {
            for (PermissionItem item : items) {
                TextView row = text(item.title, 14);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
                row.setCompoundDrawablePadding((int) (12 * d));
                root.addView(row);
            }
        }
        actionButton = new Button(this);
        actionButton.setText(getActionText());
        actionButton.setOnClickListener(this);
        root.addView(actionButton);
        Button skip = new Button(this);
        skip.setText(android.R.string.cancel);
        skip.setOnClickListener(this);
        skip.setVisibility(isSkippable() ? View.VISIBLE : View.GONE);
        skipButton = skip;
        root.addView(skip);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        return scroll;
    }

    private TextView text(CharSequence value, int sp) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == actionButton) {
            requestRequiredPermissions();
        } else if (v == skipButton) {
            finish();
        }
    }

    private void requestRequiredPermissions() {
        if (PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
            onPermissionGranted();
            return;
        }
        requestPermissions(getRequiredPermissions(), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
            onPermissionGranted();
            return;
        }
        List<String> blocked = new ArrayList<>();
        for (String p : getRequiredPermissions()) {
            if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED
                    && !shouldShowRequestPermissionRationale(p)) {
                blocked.add(p);
            }
        }
        if (!blocked.isEmpty()) {
            // The system dialog will not show again: only the settings can grant them now.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
                sentToSettings = true;
            } catch (RuntimeException ignored) {
                // no settings screen: the page stays as it is
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sentToSettings) {
            sentToSettings = false;
            if (PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
                onPermissionRestart();
            }
        }
    }
}
