package com.android.commonlib;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's pages. By default a page fades in and out and its status bar takes the
 * colour the page gives it; a page turns these off, or asks for a full-screen, see-through or
 * translucent-status-bar window, by overriding the hooks below.
 */
public class CommonBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (isFullScreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (isTranslucent()) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        if (isTranslucentStatusBar()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (isDefaultAnimationEnabled()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (isDefaultAnimationEnabled()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /** Colours the status bar, unless the page keeps the system's. */
    public void setStatusBarColor(int color) {
        if (isDefaultStyleEnabled() && isStatusBarTinted() && shouldApplyStatusBar()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }

    public void setHeaderColor(int color) {
        setStatusBarColor(color);
    }

    public void updateStatusBarColor(int color) {
        setStatusBarColor(color);
    }

    /** Paints the page's background, and the system bars the page lets it paint, in one colour. */
    public void applyBackgroundColor(int color) {
        getWindow().setBackgroundDrawable(new ColorDrawable(color));
        setStatusBarColor(color);
        if (shouldApplyNavigationBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(color);
        }
    }

    protected boolean isDefaultStyleEnabled() {
        return true;
    }

    protected boolean isDefaultAnimationEnabled() {
        return true;
    }

    protected boolean isStatusBarTinted() {
        return true;
    }

    protected boolean isTranslucent() {
        return false;
    }

    protected boolean isTranslucentStatusBar() {
        return false;
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected boolean shouldApplyStatusBar() {
        return true;
    }

    protected boolean shouldApplyNavigationBar() {
        return true;
    }
}
