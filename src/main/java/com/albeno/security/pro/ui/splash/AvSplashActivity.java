package com.albeno.security.pro.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.albeno.security.pro.R;
import com.albeno.security.pro.ui.HomeActivity;

import taltetra.RateUsManager;

/**
 * The launcher: shows the app's name for a moment, then opens the home screen. A restart from
 * ActivityNavigator ("restart", or the ad splash hidden) goes on to the home screen at once, with
 * its extras.
 */
public class AvSplashActivity extends AppCompatActivity {
    static final long SPLASH_TIME = 1500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable goHome = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                Intent home = new Intent(AvSplashActivity.this, HomeActivity.class);
                if (getIntent().getExtras() != null) {
                    home.putExtras(getIntent().getExtras());
                }
                startActivity(home);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean restart = intent.getBooleanExtra("restart", false)
                || intent.getIntExtra("INTENT_EXTRA_SHOULD_HIDE_AD_SPLASH", 0) == 1;
        if (restart) {
            goHome.run();
            return;
        }
        setContentView(R.layout.activity_av_splash);
        RateUsManager.getInstance().incrementSplashCount(this);
        handler.postDelayed(goHome, SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(goHome);
        super.onDestroy();
    }
}
