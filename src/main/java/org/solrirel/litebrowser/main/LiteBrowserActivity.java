/*
 * Hosts the browser's main screen. onCreate builds a MainUiController and a BrowserMainView,
 * attaches the view to the controller and passes it the launch intent. Most lifecycle, key, menu,
 * result and bookmark callbacks are then forwarded to the controller or view while they are
 * non-null. Launch origin, safety-broadcast extras and total time on screen are reported through
 * EventReporter. The static launchFlag is shared by all instances in the process, so the first-run
 * cleanup in onCreate stops once any instance has passed onStop. onStart also decides whether the
 * ad-block host file is due for a refresh.
 */
package org.solrirel.litebrowser.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import taltetra.BroadcastDispatcher;
import taltetra.BrowserSettings;
import taltetra.EventReporter;
import taltetra.EventTrackerHolder;
import taltetra.EventTrackerHolder.EventTracker;
import taltetra.ListenerRegistry;
import taltetra.SharedPrefs;

import java.io.File;

import org.solrirel.R;
import org.solrirel.litebrowser.adblock.AdBlockHostStore;
import org.solrirel.litebrowser.adblock.AdBlockManager;
import org.solrirel.litebrowser.adblock.AdBlockUpdater;
import org.solrirel.litebrowser.bookmark.BookmarkListener;

/**
 * launchFlag is static, so it outlives a single instance: it is 0 until the first onStop in the
 * process and 1 afterwards.
 */
public class LiteBrowserActivity extends Activity implements BookmarkListener {
    /**
     * Launch Flag
     */
    private static int launchFlag = 0;
    /**
     * Instance of MainUiController
     */
    private MainUiController mainController;
    /**
     * Callback of activity
     */
    private BrowserUiCallback activityListener;
    /**
     * Mark for window focus
     */
    private boolean firstFocus = true;

    /**
     * Fetched from EventTrackerHolder in onCreate and again in onDestroy, and may be null both
     * times.
     */
    private EventTracker statistics = null;

    private Context context;

    /**
     * Set at the end of onCreate and read by onDestroy to compute how long the screen lived.
     */
    private long startTime = 0;
    /**
     * Mark of safety broadcast notification
     */
    public boolean isSafetyBroadcast = false;

    public boolean exitPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the enter animation slides in from the right while the
        // previous screen stays still.
        overridePendingTransition(R.anim.slide_in_right, R.anim.no_slide);
        super.onCreate(savedInstanceState);
        statistics = EventTrackerHolder.getTracker();
        if(statistics != null) {
            statistics.logValue(LiteBrowserActivity.class.getSimpleName(), LiteBrowserActivity.class.hashCode());
        }
        context = this;
        ListenerRegistry.getInstance().register(context, BroadcastDispatcher.ACTION_LAUNCH, 1);
        Intent intent = getIntent();
        // The shortcut extra is checked first, so an intent carrying both extras counts as a
        // shortcut launch; an intent with neither is reported as a URL launch.
        if(intent.hasExtra("isFromShortCut")) {
            ListenerRegistry.getInstance().register(context, BroadcastDispatcher.ACTION_SHORTCUT, 1);
            EventReporter.reportEvent("ter_onstart", "ter_shortcut");
        } else if(intent.hasExtra("isFromSecurity")) {
            EventReporter.reportEvent("ter_onstart", "ter_app");
        } else {
            EventReporter.reportEvent("ter_onstart", "ter_url");
        }
        // Runs only while launchFlag is still 0, meaning no instance in this process has reached
        // onStop yet.
        if(launchFlag == 0) {
            BrowserSettings.getInstance(context).markUserActivity(true);
            clearAppCache(context.getPackageName());
        }
        // The view needs the controller when it is built, and the controller needs the view
        // attached before it handles the intent, so these three steps keep this order.
        mainController = new MainUiController(this);
        activityListener = new BrowserMainView(this, mainController);
        mainController.attachView(activityListener);
        // Get state
        Bundle savedState = getIntent().getBundleExtra("state");
        // Get extra data
        String from = getIntent().getStringExtra("FROM");
        String url = getIntent().getStringExtra("URL");
        // TextUtils.isEmpty guards against a missing extra before the equals call.
        if(!TextUtils.isEmpty(from) && from.equals("SAFETY_BROADCAST_NOTIFICATION"))
            EventReporter.reportEventWithExtra("SafetyBroadCast", "Notification", url);
        // Get mark of safety broadcast notification
        isSafetyBroadcast = getIntent().getBooleanExtra("IS_SAFETY_BROADCAST", false);
        mainController.handleIntent(getIntent());
        // The translucent status bar flag is added only from KitKat onward, where it exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        startTime = System.currentTimeMillis();
    }

    /**
     * Empties the app's cache and app_webview directories, both built from fixed paths under
     * /data/data/ for the given package name.
     */
    public void clearAppCache(String packageName) {
        // Clear primary cache
        String cache = "/data/data/" + packageName + "/cache/";
        File primaryCache = new File(cache);
        MainUiController.clearDirectory(primaryCache);

        // Clear secondary cache
        cache = "/data/data/" + packageName + "/app_webview/";
        File secondaryCache = new File(cache);
        MainUiController.clearDirectory(secondaryCache);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (activityListener != null)
            activityListener.onActivityStart();
        // check host file update
        checkAdBlockUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mainController != null)
            mainController.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mainController != null)
            mainController.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mainController != null)
            mainController.onStop();
        // Marks that the first run is over, so later onCreate calls in the process skip the cache
        // wipe.
        launchFlag = 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mainController != null)
            mainController.onDestroy();
        // Nulling these makes the null checks in later callbacks skip forwarding once the screen
        // is destroyed.
        activityListener = null;
        mainController = null;
        statistics = EventTrackerHolder.getTracker();
        if(statistics != null) {
            statistics.logValueWithTag(LiteBrowserActivity.class.getSimpleName(), LiteBrowserActivity.class.hashCode(), getPackageName());
        }
        // Report lifetime
        long launchTime = System.currentTimeMillis() - startTime;
        // Only a duration in the range 0 to 86,400,000 ms (one day) is reported. For example,
        // 90,000 ms is sent, while a negative value caused by the clock moving back is dropped.
        if(launchTime >= 0 && launchTime < 24 * 60 * 60 * 1000) {
            EventReporter.reportDuration("ter_onstart", launchTime);
            // isSafetyBroadcast holds the value from the latest intent, because onNewIntent can
            // overwrite it.
            if(isSafetyBroadcast)
                EventReporter.reportDuration("risk_reminder_look_duration", launchTime);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Get extra data
        String from = intent.getStringExtra("FROM");
        String url = intent.getStringExtra("URL");
        // Repeats onCreate's extra handling for an intent delivered to the running instance, then
        // lets the controller act on it.
        if(!TextUtils.isEmpty(from) && from.equals("SAFETY_BROADCAST_NOTIFICATION"))
            EventReporter.reportEventWithExtra("SafetyBroadCast", "Notification", url);
        // Get mark of safety broadcast notification
        isSafetyBroadcast = intent.getBooleanExtra("IS_SAFETY_BROADCAST", false);
        if (mainController != null)
            mainController.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // noHandle is true when the controller consumed the key. In that case the event stops
        // here; otherwise user activity is marked and the system handles the key.
        boolean noHandle = (mainController != null && mainController.onKeyDown(keyCode, event)) || (false);
        if(!noHandle) {
            BrowserSettings.getInstance(context).markUserActivity(true);
        } else {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Every touch reaches the view first; the event is still dispatched normally afterwards.
        activityListener.onContentTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if(mainController == null) {
            return super.onMenuOpened(featureId, menu);
        } else {
            return mainController.onMenuOpened(featureId, menu);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mainController != null) {
            mainController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the resources' current configuration. An orientation that is neither landscape nor
        // portrait leaves the view's mode unchanged.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(activityListener != null) activityListener.setPortraitMode(false);
        } else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(activityListener != null) activityListener.setPortraitMode(true);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // firstFocus makes this run only on the first focus gain of this instance.
        if(hasFocus && firstFocus) {
            firstFocus = false;
            // The time is written only while the stored value is still 0, so it is recorded once
            // and not overwritten by later launches.
            if(SharedPrefs.getLong(getApplicationContext(), "sp_key_last_update_time", 0L) == 0) {
                SharedPrefs.putLong(getApplicationContext(), "sp_key_last_update_time", System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onBookmarkOpened(String url) {
        if(mainController != null)
            mainController.openUrl(url);
    }

    @Override
    public void onBookmarkOpenedInTab(String url, boolean newTab) {
        if(mainController != null)
            mainController.openUrlInNewTab(url, newTab);
    }

    /**
     * This callback and the history and panel callbacks below take no action in this screen.
     */
    @Override
    public void onBookmarksChanged() {

    }

    @Override
    public void onBookmarkPanelToggled(boolean sticky) {

    }

    @Override
    public void onHistoryOpened(String url) {

    }

    @Override
    public void onHistoryChanged() {

    }

    @Override
    public void onHistoryPanelToggled(boolean sticky) {

    }

    private void checkAdBlockUpdate() {
        AdBlockManager manager = AdBlockManager.getInstance(context);
        // An update is considered only when the host file is present and auto-update is enabled in
        // BrowserSettings.
        if (manager.isHostFileReady(context) && BrowserSettings.getInstance(context).isAutoUpdateEnabled()) {
            long lastTime = BrowserSettings.getInstance(context).getLastUpdateTime();
            long currentTime = System.currentTimeMillis();

            // time elapsed > 3 days (72 hours)
            long bk = currentTime - lastTime;
            // Three days is 259,200,000 ms. A negative gap, meaning the clock is earlier than the
            // last update, also triggers an update.
            if (bk < 0 || bk > 3 * 24 * 60 * 60 * 1000) {
                AdBlockUpdater updater = AdBlockUpdater.getInstance(context);
                // startUpdate is called only when the updater reports canUpdate, so a run already
                // in progress is not started twice.
                if (updater.canUpdate())
                    updater.startUpdate();
            }
        }
        // Without a host file, the store is cleared, any update is stopped and the stored version
        // is reset to 0, so the next download starts fresh.
        if (!manager.isHostFileReady(context)) {
            AdBlockHostStore.getInstance(context).clear();
            AdBlockUpdater.getInstance(context).stop();
            SharedPrefs.putInt(context, "sp_ad_blocked_host_file_version", 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Mirrors the enter animation: the screen slides out to the right on exit.
        overridePendingTransition(R.anim.no_slide, R.anim.slide_out_right);
    }
}
