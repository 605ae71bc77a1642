package com.selritec.cache.support;

import android.content.Intent;

import com.selritec.cache.scanner.base.RubbishPermissionActivity;
import com.selritec.cache.scanner.base.RubbishScanningActivity;

/**
 * The permission page of the deep clean: as the junk scan's, and it asks the scan for a deep
 * clean.
 */
public class DeepRubbishPermissionActivity extends RubbishPermissionActivity {

    @Override
    public void onPermissionGranted() {
        Intent intent = new Intent(this, RubbishScanningActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra("key_extra_is_deep_clean", true);
        startActivity(intent);
        finish();
    }
}
