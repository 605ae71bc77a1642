/*
 * An activity that lives for one launch: onCreate builds an ACTION_SEND intent from the caller's
 * extras with buildShareIntent, shows it in a chooser titled with the subject, and finishes in the
 * same call.
 */
package com.albeno.launcher.snsshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The share sheet: hands the message (extra_sns_message), its subject (extra_sns_subject) and an
 * optional image (extra_uri) to the apps the user picks from the system chooser, then closes.
 */
public class SnsShareDialogActivity extends Activity {
    public static final String EXTRA_MESSAGE = "extra_sns_message";
    public static final String EXTRA_SUBJECT = "extra_sns_subject";
    public static final String EXTRA_URI = "extra_uri";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the activity is being recreated after the chooser was already
        // opened, so it only finishes rather than opening the chooser a second time.
        if (savedInstanceState == null) {
            startActivityOrIgnore(Intent.createChooser(buildShareIntent(getIntent()),
                    getIntent().getStringExtra(EXTRA_SUBJECT)));
        }
        finish();
    }

    static Intent buildShareIntent(Intent source) {
        Intent send = new Intent(Intent.ACTION_SEND);
        String subject = source.getStringExtra(EXTRA_SUBJECT);
        if (!TextUtils.isEmpty(subject)) {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        send.putExtra(Intent.EXTRA_TEXT, source.getStringExtra(EXTRA_MESSAGE));
        String uri = source.getStringExtra(EXTRA_URI);
        if (!TextUtils.isEmpty(uri)) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }
        return send;
    }

    private void startActivityOrIgnore(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // nothing on the device can share
        }
    }
}
