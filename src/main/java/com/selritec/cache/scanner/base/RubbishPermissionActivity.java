/*
 * A permission screen built on CommonBasePermissionActivity. The overrides supply its title,
 * image, description, action text and the two listed items, and report it as not skippable. When
 * the base reports the permissions granted, it opens RubbishScanningActivity with the extras it
 * was started with, then finishes itself. start passes a caller's extras in.
 */
package com.selritec.cache.scanner.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selritec.cache.R;
import com.ui.lib.permission.CommonBasePermissionActivity;
import com.ui.lib.permission.PermissionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Asks for the storage permissions before the junk scan, then opens the scan with the same
 * extras.
 */
public class RubbishPermissionActivity extends CommonBasePermissionActivity {

    public static void start(Activity activity, Bundle extras) {
        // A null activity is ignored, and nothing is started.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, RubbishPermissionActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.junk_files);
    }

    @Override
    public int getImageResId() {
        return R.drawable.rubbish_permission_image;
    }

    @Override
    public String getDescriptionText() {
        // The localized string is a format pattern whose placeholder takes the junk-files name.
        // Locale.US keeps the formatting rules independent of the device locale.
        return String.format(Locale.US, getString(R.string.need_your_permissions_to_work), getString(R.string.junk_files));
    }

    @Override
    public String getActionText() {
        return String.format(Locale.US, getString(R.string.allow_access_to_do), getString(R.string.common_clean));
    }

    @Override
    public List<PermissionItem> getPermissionItems() {
        List<PermissionItem> list = new ArrayList<>();
        // Items appear in this order, and only a title and an icon are set on each.
        list.add(new PermissionItem.Builder()
                .setTitle(getString(R.string.junk_cache))
                .setIcon(R.drawable.ic_permission_cachejunk)
                .build());
        list.add(new PermissionItem.Builder()
                .setTitle(getString(R.string.junk_more))
                .setIcon(R.drawable.ic_permission_cleanmore)
                .build());
        return list;
    }

    @Override
    public void onPermissionGranted() {
        Intent intent = new Intent(this, RubbishScanningActivity.class);
        // Extras are copied only when present, so the scan receives the same bundle the caller
        // passed to start.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Finishing removes this screen, so going back from the scan does not return here.
        finish();
    }

    @Override
    protected boolean isSkippable() {
        // Reported to the base class as not skippable.
        return false;
    }
}
