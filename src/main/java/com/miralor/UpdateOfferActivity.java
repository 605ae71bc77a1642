/*
 * Dialog screen opened by UpdateHelper for a found update. It reloads the saved AppUpdateInfo by
 * the package name in its intent and offers update now, don't remind, or later.
 */
package com.miralor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.miralor.update.AppUpdateInfo;
import com.miralor.update.DoNotDownloadUpdater;
import com.miralor.update.UpdateInfoUtils;

/**
 * Offers the version UpdateHelper found: update now, don't remind me about this version, or later.
 */
public class UpdateOfferActivity extends Activity {

    public static final String EXTRA_PACKAGE = "pkg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the package name travels in the intent; the rest comes from what UpdateHelper.query
        // stored.
        final AppUpdateInfo info = UpdateInfoUtils.getUpdateInfo(this, getIntent().getStringExtra(EXTRA_PACKAGE));
        // No stored or readable info leaves nothing to offer, so the screen closes without a
        // dialog.
        if (info == null) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.update_offer_title, info.versionName))
                .setMessage(info.description)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateHelper.download(UpdateOfferActivity.this, info);
                    }
                })
                .setNeutralButton(R.string.update_do_not_remind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Records this package and version code as declined, the choice behind
                        // "don't remind".
                        DoNotDownloadUpdater.updateRecord(UpdateOfferActivity.this, info.packageName,
                                info.versionCode, false);
                    }
                })
                .setNegativeButton(R.string.update_later, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Every button dismisses the dialog, so this single listener closes the
                        // screen for each choice, "later" included.
                        finish();
                    }
                })
                .show();
    }
}
