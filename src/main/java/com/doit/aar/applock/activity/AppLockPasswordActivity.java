/*
 * Works in two modes, chosen by whether EXTRA_PACKAGE is present. Without it, a correct password
 * opens the app list. With it, a correct password marks that package unlocked in the watcher and
 * closes the screen, uncovering the app beneath. The field is cleared after every attempt, and a
 * wrong password shows an error and keeps the screen open.
 */
package com.doit.aar.applock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.apus.security.R;
import com.doit.aar.applock.AppLockService;

/**
 * Asks for the app-lock password: before the app-lock screens open, and before a locked app shows.
 */
public class AppLockPasswordActivity extends Activity implements View.OnClickListener {

    static final String EXTRA_PACKAGE = "extra_package";

    private EditText input;
    private String lockedPackage;

    /** Opens the app-lock screens behind the password; the first time, the intro instead. */
    public static void start(Activity activity) {
        // With no password stored, the intro comes first so the user sets one.
        if (!AppLockPasswordInitActivity.isPasswordSet(activity)) {
            activity.startActivity(new Intent(activity, AppLockIntroActivity.class));
            return;
        }
        activity.startActivity(new Intent(activity, AppLockPasswordActivity.class));
    }

    /** Covers a locked app that came to the front. */
    public static void startForPackage(Context context, String packageName) {
        Intent intent = new Intent(context, AppLockPasswordActivity.class);
        intent.putExtra(EXTRA_PACKAGE, packageName);
        // NEW_TASK is needed because the watcher's context is a service, not an activity;
        // EXCLUDE_FROM_RECENTS keeps this screen out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_password);
        lockedPackage = getIntent().getStringExtra(EXTRA_PACKAGE);
        ((TextView) findViewById(R.id.applock_password_title)).setText(R.string.applock_password_enter);
        input = findViewById(R.id.applock_password_input);
        findViewById(R.id.applock_password_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String password = input.getText().toString();
        // Cleared before the check, so a wrong entry doesn't stay in the field.
        input.setText("");
        if (!AppLockPasswordInitActivity.checkPassword(this, password)) {
            input.setError(getString(R.string.applock_password_wrong));
            return;
        }
        if (lockedPackage != null) {
            // The watcher then lets this package show until some other app comes to the front.
            AppLockService.setUnlocked(lockedPackage);
        } else {
            startActivity(new Intent(this, AppLockEntryActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (lockedPackage != null) {
            // The locked app stays covered: back goes to the launcher.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
        }
        // Still finishes this screen, after the launcher has been started when an app is covered.
        super.onBackPressed();
    }
}
