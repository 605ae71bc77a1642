/*
 * A single screen whose start button goes to the password check when a password already exists, or
 * to setting one up otherwise.
 */
package com.doit.aar.applock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.apus.security.R;

/**
 * The first screen of the app lock: what it does, and a button to set it up.
 */
public class AppLockIntroActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_intro);
        findViewById(R.id.applock_intro_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class<?> next = AppLockPasswordInitActivity.isPasswordSet(AppLockIntroActivity.this)
                        ? AppLockPasswordActivity.class : AppLockPasswordInitActivity.class;
                startActivity(new Intent(AppLockIntroActivity.this, next));
                // Finishing keeps the intro out of the back stack, so back from the next screen
                // does not return here.
                finish();
            }
        });
    }
}
