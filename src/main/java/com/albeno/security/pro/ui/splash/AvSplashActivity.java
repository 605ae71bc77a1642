package com.albeno.security.pro.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.albeno.security.pro.R;
import com.albeno.security.pro.ui.HomeActivity;
import com.fantasy.manager.FantasyManager;

import org.lorvaria.ssplib.SspSdk;
import org.lorvaria.ssplib.adinterface.AdLoadListener;
import org.lorvaria.ssplib.addemo.Adorder;

import java.util.Collections;

import taltetra.RateUsManager;

/**
 * The launcher: passes the privacy SDK's gate (its consent page comes first until the user
 * accepts), shows the app's name for a moment, then opens the home screen. A restart from
 * ActivityNavigator ("restart", or the ad splash hidden) goes on to the home screen at once, with
 * its extras. The splash is the ad SDK's splash slot: an ad loaded in time shows below the name.
 */
public class AvSplashActivity extends AppCompatActivity {
    static final long SPLASH_TIME = 1500L;
    static final String SPLASH_AD_PID = "splash";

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
        // The privacy SDK's gate: until the user has consented, it opens its own page in place of
        // this one, and this one opens again once the user accepts.
        boolean isFantasyInited = FantasyManager.isInitialized(getApplicationContext());
        if (!FantasyManager.checkEntrance(this, getIntent(), isFantasyInited, getClass().getName())
                || !FantasyManager.checkGuide(this, getIntent(), isFantasyInited, getClass().getName())) {
            super.onCreate(savedInstanceState);
            return;
        }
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
        loadSplashAd();
        handler.postDelayed(goHome, SPLASH_TIME);
    }

    /**
     * The ad's label is shown as the ad; its view and click go to the ad's tracking.
     */
    private void loadSplashAd() {
        SspSdk sdk = SspSdk.getInstance();
        if (sdk == null) {
            return;
        }
        sdk.startLoad(new AdLoadListener() {
            @Override
            public void loadSuccess(Adorder order) {
                if (isFinishing() || order.getRes() == null || order.getRes().isEmpty()) {
                    return;
                }
                TextView adView = (TextView) findViewById(R.id.splash_ad);
                adView.setText(order.getRes().get(0).getLabel());
                adView.setVisibility(View.VISIBLE);
                order.bindContainer(adView);
                order.bindClickView(Collections.<View>singletonList(adView));
            }

            @Override
            public void loadFail(String pid, int error) {
            }
        }, SPLASH_AD_PID);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(goHome);
        super.onDestroy();
    }
}
