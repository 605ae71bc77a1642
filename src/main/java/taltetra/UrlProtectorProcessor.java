/*
 * Watches accessibility events from supported browsers, reads the URL on screen, and warns when it
 * is risky. For each new URL it tries three sources in order and stops once a risk is found: the
 * checkedUrls map, the UrlResultDao store, then a server check run on checkHandler's looper. A
 * risky result posts message 1 to tipsHandler on the main looper, which dispatches an action and
 * opens UrlRiskTipsActivity for currentUrl. currentUrl, currentPackage and riskShown are shared by
 * the event path and both handlers, and checkedUrls is static.
 */
package taltetra;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.apus.accessibility.monitor.up.ui.UrlRiskTipsActivity;
import com.apus.security.R;
import com.superman.urlcheck.UrlCheckCallback;
import com.superman.urlcheck.UrlChecker;
import com.ui.lib.customview.ToastView;

import java.util.HashMap;
import java.util.Locale;

public class UrlProtectorProcessor {

    private UrlResultDao resultStore = null;
    private String currentUrl = "";
    private String currentPackage = "";
    private boolean riskShown = false;
    private Context context = null;
    private UrlProtectorConfig config = null;
    /**
     * Server checks run on the looper from LooperProvider rather than on the thread delivering
     * events; message 3 starts one.
     */
    private Handler checkHandler = new Handler(LooperProvider.getLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                requestServerCheck();
            }
        }
    };
    /**
     * currentUrl is read when the message is handled, so if a newer URL was set in between, that
     * newer URL is the one shown.
     */
    private Handler tipsHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ActionDispatcher.dispatchAction(UrlProtectorProcessor.this.context, 10620, 1);
                UrlRiskTipsActivity.start(UrlProtectorProcessor.this.context, currentUrl);
            }
        }
    };

    private static UrlProtectorProcessor instance = null;
    UrlProtectorProcessor(Context context, UrlProtectorConfig config) {
        this.context = context;
        this.config = config;
        // The map is static, so this assignment discards any results cached before.
        checkedUrls = new HashMap();
    }

    public static UrlProtectorProcessor getInstance(Context context, UrlProtectorConfig config) {
        synchronized (UrlProtectorProcessor.class) {
            if (instance == null) {
                instance = new UrlProtectorProcessor(context, config);
            }
        }
        // A non-null config replaces the current one even on an existing instance, whereas the
        // context is taken only from the first call.
        if (config != null) {
            instance.config = config;
        }
        return instance;
    }

    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null) {
            return;
        }
        // The package is recorded for every event, even while protection is disabled.
        currentPackage = (String) event.getPackageName();
        if (!isEnabled()) {
            return;
        }
        try {
            // A package that is not a known browser gives null and ends the handling.
            BrowserUrlReader browser = DeviceStateHelper.getBrowser(event.getPackageName().toString());
            if (browser == null) {
                return;
            }
            // Runs for every event from a known browser before the URL is read, so the protecting
            // tip depends only on time and package.
            checkProtectingInterval();
            String url = UrlNodeParser.getUrl(browser.findUrlNode(event, config.getBrowserOptions()));
            // Only a non-empty URL that differs from the last one is processed; repeated events
            // for the same page do nothing after the first.
            if (!TextUtils.isEmpty(url) && !currentUrl.equals(url)) {
                currentUrl = url;
                ActionDispatcher.dispatchAction(context, 10619, 1);
                // currentUrl is updated even when no check is needed, so this URL is not
                // considered again until a different one has been seen.
                if (!isRiskCheckNeeded(currentUrl)) {
                    return;
                }
                currentPackage = browser.getPackageName();
                startCheck();
            }
        } catch (Exception e) {
            Log.e("UrlProtectorProcessor", String.valueOf(e.getMessage()));
        }

    }

    private void startCheck() {
        // riskShown is reset to false each time so the checks below always begin; each later step
        // runs only if the earlier ones found no risk.
        riskShown = false;
        if (!riskShown) {
            showCachedRisk();
        }
        if (!riskShown) {
            checkFromStore();
        }
        if (!riskShown) {
            // A store miss leads to an asynchronous server check, whose result may arrive after
            // currentUrl has moved on.
            checkHandler.sendEmptyMessage(3);
        }
    }

    // show the protecting tips the first time and again once the configured interval has passed
    private void checkProtectingInterval() {
        long shownTime = UrlProtectorPrefs.getProtectingShownTime(currentPackage, context);
        if (shownTime == 0) {
            showProtectingTips();
        } else {
            long interval =
                    ConfigReader.getLong(context,
                            "url_protector.prop", "tips_protecting_interval", 172800000L);
            long currentTime = System.currentTimeMillis();
            // The default interval is 172800000 ms (48 hours). A clock now earlier than the stored
            // time also shows the tip again. For example, a tip shown at T is shown again at
            // T+49h.
            if (currentTime - interval > shownTime || currentTime < shownTime) {
                showProtectingTips();
            }     
        }
    }

    private void showProtectingTips() {
        String content = context.getString(R.string.url_protector_protecting_tips);
        // The string resource is a format whose single argument is this app's label.
        content = String.format(Locale.US, content, context.getApplicationInfo()
                .loadLabel(context.getPackageManager()));
        ToastView tipsView = new ToastView(context, 1);
        tipsView.show(content, com.ui.lib.R.drawable.ic_launcher);
        UrlProtectorPrefs.setProtectingShownTime(currentPackage, context);
    }
    private boolean isEnabled() {
        // Below API 18 the feature is off whatever the preference says.
        if (Build.VERSION.SDK_INT < 18) {
            return false;
        }
        if (!UrlProtectorPrefs.isEnabled(context)) {
            return false;
        }
        return true;
    }

    // checked url results: url -> whether it is risky
    private static HashMap<String, Boolean> checkedUrls = null;

    private boolean isRiskCheckNeeded(String url) {
        // An unknown URL always needs a check.
        if (checkedUrls == null || !checkedUrls.containsKey(url)) {
            return true;
        }
        // A URL cached as safe is not rechecked while it stays in the map.
        if (!checkedUrls.get(url).booleanValue()) {
            return false;
        }
        long interval = ConfigReader.getLong(context, "url_protector.prop", 
                "url_risk_interval", 600000L);
        long shownTime = UrlProtectorPrefs.getRiskShownTime(context);
        long curTime = System.currentTimeMillis();
        // A risky cached URL is rechecked when no risk-tip time is stored, or when
        // url_risk_interval has passed since it (default 600000 ms, ten minutes). It is also
        // rechecked when the clock is earlier than the stored time.
        if (shownTime == 0 || curTime - interval > shownTime || curTime < shownTime) {
            return true;
        } else {
            return false;
        }
    }

    private void showCachedRisk() {
        // checkedUrls is expected to be non-null here, because the constructor assigns it.
        if (checkedUrls.isEmpty()) {
            return;
        }
        if (!riskShown) {
            if (checkedUrls.containsKey(currentUrl)) {
                if (checkedUrls.get(currentUrl).booleanValue()) {
                    riskShown = true;
                    tipsHandler.sendEmptyMessage(1);
                }
            }
        }
    }

    private void checkFromStore() {
        if (resultStore == null) {
            resultStore = new UrlResultDao(context);
        }
        if (!riskShown) {
            UrlResultInfo info = resultStore.query(currentUrl);
            // The store is closed right after each query and reopened on next use, so no
            // connection stays open between events.
            releaseStore();
            if (info != null && isRiskType(info.getType())) {
                riskShown = true;
                tipsHandler.sendEmptyMessage(1);
                // A risky stored result is also put into the memory cache. A safe stored result is
                // not cached and falls through to the server check.
                cacheResult(info.getUrl(), info.getType());
            }
        }
    }

    private void requestServerCheck() {
        // Skipped if another path showed a risk between posting message 3 and handling it.
        if (!riskShown) {
            // With local checking off, the result comes from the server.
            UrlChecker.getInstance(context)
                    .setChecker(new BrowserUrlCheck(context))
                    .setUrl(currentUrl)
                    .setLocalCheck(false)
                    .check(new UrlCheckCallback() {
                        @Override
                        public void onFailed(String url) {

                        }

                        @Override
                        public void onResult(String url, int type, boolean isLocal) {
                            // Every result, safe or risky, is cached and saved. A failure records
                            // nothing, so the URL is checked again next time it needs a check.
                            cacheResult(url, type);
                            saveResult(url, type);
                            if (isRiskType(type)) {
                                riskShown = true;
                                tipsHandler.sendEmptyMessage(1);
                            }
                        }
                    });
        }
    }

    private void cacheResult(String url, int type) {
        if (checkedUrls == null) {
            checkedUrls = new HashMap<String, Boolean>();
        }
        checkedUrls.put(url, isRiskType(type));
    }

    private void saveResult(String url, int type) {
        if (resultStore == null) {
            resultStore = new UrlResultDao(context);
        }
        UrlResultInfo info = new UrlResultInfo(url, type, System.currentTimeMillis());
        resultStore.insert(info);
        releaseStore();
    }

    private void releaseStore() {
        if (resultStore != null) {
            resultStore.close();
            resultStore = null;
        }
    }

    private boolean isRiskType(int type) {
        // Types 2 and 3 count as risky; every other type counts as safe.
        return type == 2 || type == 3;
    }
}
