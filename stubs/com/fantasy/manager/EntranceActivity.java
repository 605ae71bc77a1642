/*
 * Stand-in for the privacy SDK's entrance page (outside code, not served here), in its plainest
 * form: the privacy contract's short text with Accept and Decline. FantasyManager's gate opens it
 * in place of the app's page that asked, while the user has not consented. Accept stores the
 * consent (FantasyCore's state 0), has the app start its core service as its start does with
 * consent, and opens the page that asked; Decline stores nothing and leaves that page closed.
 */
package com.fantasy.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeno.security.pro.app.BoosterApplication;
import com.fantasy.core.FantasyCore;

public class EntranceActivity extends Activity implements View.OnClickListener {
    /** The Intent of the page that asked, opened once the user accepts. */
    static final String EXTRA_INTENT = "fantasy_entrance_intent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setId(android.R.id.message);
        text.setText("Privacy contract\n\nTo protect this phone, the app checks your apps, files and "
                + "networks, and looks up the numbers of your calls. Accept the privacy contract to go on.");
        page.addView(text);
        page.addView(button(android.R.id.button1, "Accept"));
        page.addView(button(android.R.id.button2, "Decline"));
        setContentView(page);
    }

    private Button button(int id, String label) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(label);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == android.R.id.button1) {
            FantasyCore.setPrivacyConsent(this, true);
            BoosterApplication.startCoreService(getApplicationContext());
            Intent asked = getIntent().getParcelableExtra(EXTRA_INTENT);
            if (asked != null) {
                startActivity(asked);
            }
        }
        finish();
    }
}
