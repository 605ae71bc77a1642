/*
 * Lets the user choose the app-lock password in two taps of one button. The first entry is
 * length-checked and held in memory, and the second must match it. Only then is a SHA-256 hex
 * digest of it stored in private preferences and the entry screen opened. The static helpers read
 * the same preferences, so isPasswordSet and checkPassword see what onClick wrote.
 */
package com.doit.aar.applock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.apus.security.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Sets the app-lock password: typed once, then once more to confirm; then the choice of apps.
 */
public class AppLockPasswordInitActivity extends Activity implements View.OnClickListener {

    static final int MIN_LENGTH = 4;
    private static final String PREFS = "app_lock_password";
    private static final String KEY_PASSWORD = "password";

    private TextView title;
    private EditText input;
    /**
     * Null while the first entry is awaited, and holds that entry during confirmation. It is reset
     * to null on a mismatch, so the flow starts over.
     */
    private String first;

    public static boolean isPasswordSet(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains(KEY_PASSWORD);
    }

    public static boolean hasPassword(Context context) {
        return isPasswordSet(context);
    }

    static boolean checkPassword(Context context, String password) {
        String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PASSWORD, null);
        // A missing stored value never matches, so this is false until a password has been
        // confirmed once.
        return saved != null && saved.equals(hash(password));
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each of the 32 digest bytes becomes two lowercase hex digits, so the stored
                // value is 64 characters. A negative byte such as -1 formats as ff, not with a
                // sign.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this path is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_password);
        title = findViewById(R.id.applock_password_title);
        input = findViewById(R.id.applock_password_input);
        Button ok = findViewById(R.id.applock_password_ok);
        ok.setOnClickListener(this);
        title.setText(R.string.applock_password_set);
    }

    @Override
    public void onClick(View v) {
        String password = input.getText().toString();
        // The field is cleared before any check, so each step starts empty, even after an error.
        input.setText("");
        if (first == null) {
            // With MIN_LENGTH 4, "abc" is refused here and the screen stays on the first step.
            // Length is checked only on the first entry, since the second must equal it.
            if (password.length() < MIN_LENGTH) {
                input.setError(getString(R.string.applock_password_too_short, MIN_LENGTH));
                return;
            }
            first = password;
            input.setError(null);
            title.setText(R.string.applock_password_confirm);
        } else if (first.equals(password)) {
            getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PASSWORD, hash(password)).apply();
            startActivity(new Intent(this, AppLockEntryActivity.class));
            finish();
        } else {
            first = null;
            title.setText(R.string.applock_password_set);
            input.setError(getString(R.string.applock_password_mismatch));
        }
    }
}
