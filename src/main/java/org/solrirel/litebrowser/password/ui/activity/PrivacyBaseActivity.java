package org.solrirel.litebrowser.password.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Base of the browser's record screens (bookmarks, history, downloads). Started with
 * {@link #EXTRA_PRIVACY} true, the screen is private: its window is kept out of screenshots and
 * the recent-apps preview.
 */
public class PrivacyBaseActivity extends Activity {
    public static final String EXTRA_PRIVACY = "extra_privacy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_PRIVACY, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
