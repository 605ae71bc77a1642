package com.apus.accessibility.monitor.up.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.apus.security.R;

import taltetra.UrlProtectorPrefs;

/**
 * Warns that the page a browser opened is risky. Opened by the URL protector over the browser.
 */
public class UrlRiskTipsActivity extends Activity {
    public static final String EXTRA_URL = "extra_url";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, UrlRiskTipsActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_risk_tips);
        ((TextView) findViewById(R.id.url_risk_tips_url)).setText(getIntent().getStringExtra(EXTRA_URL));
        findViewById(R.id.url_risk_tips_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The URL protector checks a URL it knows as risky again only once its interval has
        // passed since the tips last showed.
        UrlProtectorPrefs.setRiskShownTime(this);
    }
}
