/*
 * Takes the trimmed text from the input and opens a mail app through a mailto: intent with a fixed
 * subject; the screen closes only once a mail app has started.
 */
package com.albeno.security.pro.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * Feedback form: the text the user writes is handed to the mail app of their choice.
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
    private EditText input;

    public static void launch(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context) {
        launch(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.apus.security.R.layout.activity_feedback);
        input = (EditText) findViewById(com.apus.security.R.id.feedback_input);
        findViewById(com.apus.security.R.id.feedback_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String text = input.getText().toString().trim();
        // Input of only whitespace trims to empty and sends nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps and sets no
        // recipient.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mail.putExtra(Intent.EXTRA_SUBJECT, getString(com.apus.security.R.string.feedback_subject));
        mail.putExtra(Intent.EXTRA_TEXT, text);
        try {
            startActivity(mail);
            finish();
        } catch (ActivityNotFoundException e) {
            // When no mail app is installed, the text stays and the error is shown on the input.
            input.setError(getString(com.apus.security.R.string.feedback_no_mail_app));
        }
    }
}
