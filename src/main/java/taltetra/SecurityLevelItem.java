/*
 * A drawer card that shows a security level and a privacy-protect title. refresh hands the app's
 * package name to requestScan. That posts a message to scanHandler, which runs on the looper
 * supplied by LooperProvider. There countIssues counts how many of four optional protections are
 * supported and how many are on. The two counts go back through updateHandler, which is bound to
 * the looper of the thread that built the item, and updateStatus maps them to a low, medium or
 * very high label and icon. Taps on the status area open SecurityLevelActivity; taps on the
 * privacy area open PrivacyProtectActivity.
 */
package taltetra;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apus.security.R;
import com.apus.taskmanager.processclear.ProcessMonitor;
import com.protect.ui.PrivacyProtectActivity;
import com.securitylevel.PermissionChecker;
import com.securitylevel.SecurityLevelActivity;

public class SecurityLevelItem extends BaseHolder implements View.OnClickListener {

    private Context context;

    private LinearLayout privacyLayout;
    private LinearLayout statusLayout;

    private TextView statusText;
    private ImageView statusIcon;
    private ImageView goIcon;

    private TextView titleText;

    /**
     * Written by requestScan and read later inside scanHandler, so a scan uses the most recent
     * package passed in.
     */
    private String pkgName;

    private final int msgUpdate = 3;
    /**
     * The no-argument Handler binds to the constructing thread's looper, so updateStatus touches
     * views on that thread and not on the scan looper.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgUpdate) {
                // arg1 carries the supported total and arg2 the enabled count, in the order
                // scanHandler packs them.
                int total = msg.arg1;
                int opened = msg.arg2;
                updateStatus(total, opened);
            }
        }
    };

    private final int msgScan = 2;
    private Handler scanHandler = new Handler(LooperProvider.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgScan) {
                // A scan posted before any package name is set produces no update.
                if (TextUtils.isEmpty(pkgName)) {
                    return;
                }
                int[] countStatus = countIssues(pkgName);
                if (countStatus.length == 2) {
                    Message msgObj = new Message();
                    msgObj.what = msgUpdate;
                    msgObj.arg1 = countStatus[0];
                    msgObj.arg2 = countStatus[1];
                    if (updateHandler != null) {
                        updateHandler.sendMessage(msgObj);
                    }
                }
            }
        }
    };

    public SecurityLevelItem(Context context, View view) {
        super(view);

        this.context = context;

        privacyLayout = (LinearLayout) view.findViewById(R.id.home_drawer_sl_privacy_ll);
        statusLayout = (LinearLayout) view.findViewById(R.id.home_drawer_sl_status_ll);

        statusText = (TextView) view.findViewById(R.id.home_drawer_sl_status);
        statusIcon = (ImageView) view.findViewById(R.id.home_drawer_sl_status_icon);

        goIcon = (ImageView) view.findViewById(R.id.home_drawer_sl_go);
        titleText = (TextView) view.findViewById(R.id.pp_title);

        view.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);

        // The title is set once here; refresh does not reload it.
        updateTitle();
    }

    @Override
    public void refresh(Object object) {

        if (context == null) {
            return;
        }

        // When the feature is off, the status row is hidden and no scan is requested, so the old
        // label is left as it was.
        if (DensityUtils2.isFeatureEnabled(true)) {
            statusLayout.setVisibility(View.VISIBLE);
            requestScan(context.getPackageName());
        } else {
            statusLayout.setVisibility(View.GONE);
        }
    }

    public void requestScan(String pkg) {
        pkgName = pkg;
        // pkgName is stored before this check, so a later scan still uses it even if this call
        // returns early.
        if (!DensityUtils2.isFeatureEnabled(true)) {
            return;
        }

        if (context == null) {
            return;
        }

        if (scanHandler != null) {
            scanHandler.sendEmptyMessage(msgScan);
        }
    }

    private void updateStatus(int total, int opened) {

        if (goIcon == null) {
            return;
        }

        // For example, 4 supported with 4 on shows very high and 3 with 1 on shows medium. A total
        // of 0 with 0 on shows low, because the first test needs total > 0.
        if (total > 0 && total == opened) {
            showVeryHighStatus();
        } else if (opened == 0) {
            showLowStatus();
        } else {
            showMediumStatus();
        }
    }

    private void showVeryHighStatus() {
        if (statusText == null || statusIcon == null || context == null) {
            return;
        }
        statusText.setText(context.getString(R.string.string_very_high));
        statusIcon.setImageResource(R.drawable.sl_status_high);
        statusText.setTextColor(context.getResources().getColor(R.color.color_22b7ff));
    }

    private void showLowStatus() {
        if (statusText == null || statusIcon == null || context == null) {
            return;
        }
        statusIcon.setImageResource(R.drawable.sl_status_low);
        statusText.setText(context.getString(R.string.string_low));
        statusText.setTextColor(context.getResources().getColor(R.color.color_ff341f));
    }

    private void showMediumStatus() {
        if (statusText == null || statusIcon == null || context == null) {
            return;
        }
        statusText.setTextColor(context.getResources().getColor(R.color.color_ffb11f));
        statusIcon.setImageResource(R.drawable.sl_status_medium);
        statusText.setText(context.getString(R.string.string_middle));
    }

    /**
     * Each of the four checks adds 1 to total when its protection is supported or enabled by
     * config. It adds 1 to open only if the protection is also on, so open never exceeds total.
     */
    private int[] countIssues(String pkgName) {
        int total = 0;
        int open = 0;

        //accessibility
        if (DeviceStateHelper.isAccessibilitySupported()) {
            total += 1;
            if (DeviceStateHelper.isEnabled(context.getApplicationContext())) {
                open += 1;
            }
        }

        //notification
        if (DensityUtils2.isFeatureEnabled(true)) {
            total += 1;
            if (com.lib.notification.NotificationEntrance.isNotificationCleanEnabled(context.getApplicationContext())) {
                open += 1;
            }
        }

        //process monitor
        if (ProcessMonitor.isSupported()) {
            total += 1;
            if (ProcessMonitor.isEnabled(context.getApplicationContext())) {
                open += 1;
            }
        }

        //overlay
        if (DensityUtils2.isOverlayEnabled(true)) {
            total += 1;
            // The overlay permission is checked by app-op name for this app's uid and the scanned
            // package.
            if (context != null && PermissionChecker.isOpAllowed(context.getApplicationContext(), "android:system_alert_window", context.getApplicationInfo().uid, pkgName)) {
                open += 1;
            }
        }

        return new int[]{total, open};
    }


    @Override
    public void onClick(View view) {
        // The root view also uses this listener, but a tap on it does nothing unless its id
        // matches one of these two areas.
        if (view.getId() == R.id.home_drawer_sl_status_ll && null != context) {
            ActionDispatcher.dispatchAction(context.getApplicationContext(), 10576, 1);
            SecurityLevelActivity.start(context);
        }

        if (view.getId() == R.id.home_drawer_sl_privacy_ll && null != context) {
            EventTracker.logEvent("Menu", "Privacy Protect Guide", null);
            PrivacyProtectActivity.start(context, "FROM_MENU");
        }
    }

    private void updateTitle() {
        // The string is keyed by language. If the language is "en", the key is
        // "en-privacy_protect", and the built-in string is used when nothing is stored under it.
        String localePre = LocaleUtil.getLanguage();

        if (titleText != null && context != null) {
            String content = PrivacyPrefs.getString(context, localePre + "-privacy_protect");
            if (TextUtils.isEmpty(content)) {
                titleText.setText(R.string.privacy_protect);
            } else {
                titleText.setText(content);
            }

        }
    }
}
