/*
 * Shows a call-blocking settings list in a recycler view whose rows are rebuilt by buildItems on
 * every load or refresh. Row click listeners either refresh the list, start the overlay permission
 * flow, or send a local request broadcast and close the screen. When the overlay permission is
 * missing, the screen shows a guide, opens the system permission page, and watches the app op;
 * once the op is granted it stores a preference flag and relaunches itself. Leaving with back may
 * fire a registry callback while blocking is off, unless the screen was launched with the finish
 * extra set. The app-ops watcher is registered for each request and removed in onDestroy.
 */
package com.torteren.block.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.commonlib.recycler.CommonRecyclerView;
import com.android.commonlib.recycler.RecyclerItem;
import com.albeno.plus.process.ProcessBaseActivity;
import com.albeno.security.pro.guide.GuideManager;
import com.torteren.block.BlockCallbackRegistry;
import com.torteren.block.R;
import com.torteren.block.CallBlockManager;
import com.torteren.block.CallBlockSettingViewFactory;
import com.securitylevel.PermissionChecker;
import com.ui.lib.customview.CustomToast;

import taltetra.ActionDispatcher;
import taltetra.BlockCallPrefs;
import taltetra.ClearRecordDialog;
import taltetra.DialogManager;
import taltetra.EventTracker;
import taltetra.CallBlockRowItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CallBlockSettingActivity extends ProcessBaseActivity implements View.OnClickListener {
    /**
     * Guide currently shown over the permission page, kept so that a repeated request can dismiss
     * it before showing a new one.
     */
    private com.albeno.security.pro.guide.GuideTip permissionGuide;

    private CommonRecyclerView recyclerView;

    private TextView titleView;

    private View backButton;

    /**
     * Read from EXTRA_IS_FINISH in onCreate; when true, leaving with back skips the registry
     * callback.
     */
    private boolean finishOnExit = false;

    /**
     * Feeds the recycler view holders from CallBlockSettingViewFactory and a freshly built row
     * list, so every startLoad or refresh reflects the current permission and preference state.
     */
    private CommonRecyclerView.Callback recyclerCallback = new CommonRecyclerView.Callback<RecyclerItem>() {
        @Override
        public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
            return CallBlockSettingViewFactory.createViewHolder(context, parent, viewType);
        }

        @Override
        public void loadData(List<RecyclerItem> list) {
            list.addAll(buildItems());
        }
    };

    /**
     * Same as launch with isFinish false, so backing out may fire the registry callback.
     */
    public static void launch(Context context) {
        launch(context, false);
    }

    public static void launch(Context context, boolean isFinish) {
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(context, CallBlockSettingActivity.class);
        // Starting an activity from a non-Activity context, such as the application context used
        // by the app-ops listener, requires a new task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Clears activities above an existing instance in the task, so the settings screen comes
        // to the front instead of sitting under other screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_IS_FINISH, isFinish);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_block_setting);
        setStatusBarColor(getResources().getColor(R.color.color_main_bg_blue));
        // Defaults to false when the extra is absent, as with a plain launch(context).
        finishOnExit = getIntent().getBooleanExtra(EXTRA_IS_FINISH, false);
        bindViews();
    }

    private void bindViews() {
        recyclerView = (CommonRecyclerView) findViewById(R.id.recycler_view);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.string_setting);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        // The callback must be set before startLoad, because loading pulls the rows through it.
        recyclerView.setCallback(recyclerCallback);
        recyclerView.startLoad();
    }

    /**
     * Intent extra key shared by launch and onCreate for the finish flag.
     */
    static final String EXTRA_IS_FINISH = "IS_FINISH";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (recyclerView != null) {
            // Re-entering through launch rebuilds the rows, so a permission granted meanwhile
            // shows up.
            recyclerView.refresh();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the screen first. The callback then runs only if call
        // blocking is still disabled and the screen was not launched with the finish flag; for
        // example, launch(ctx) followed by back with blocking off calls onStart.
        super.onBackPressed();
        if (!CallBlockManager.isEnabled(getApplicationContext())) {
            if (!finishOnExit) {
                BlockCallbackRegistry.getCallback().onStart(getApplicationContext());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon goes through onBackPressed, so the toolbar button follows the same
        // callback rule as the system back key.
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * Rows appear in the order they are added: header, window permission, refresh, footer (view
     * type 10), then divider (view type 8); each view type picks a holder in
     * CallBlockSettingViewFactory.
     */
    private List<RecyclerItem> buildItems() {
        List<RecyclerItem> result = new ArrayList<>();
        addHeaderItem(result);
        addWindowPermissionItem(result);
        addRefreshItem(result);
        addFooterItem(result);
        addDividerItem(result);
        return result;
    }

    /**
     * Header-row request: sends an in-process LocalBroadcastManager broadcast with action
     * "request_callblock", then closes this screen.
     */
    private CallBlockRowItem.RequestListener requestListener = new CallBlockRowItem.RequestListener() {
        @Override
        public void onRequest() {
            Intent intent = new Intent();
            intent.setAction("request_callblock");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            finish();
        }
    };

    private void addHeaderItem(List<RecyclerItem> items) {
        if (items != null) {
            final CallBlockRowItem item = new CallBlockRowItem();
            // The header row carries both the refresh listener and the request listener.
            item.viewType = 0;
            item.clickListener = refreshListener;
            item.requestListener = requestListener;
            items.add(item);
        }
    }

    /**
     * Shared by the header and refresh rows; it re-runs loadData so each row re-reads its state.
     */
    private CallBlockRowItem.ClickListener refreshListener = new CallBlockRowItem.ClickListener() {
        @Override
        public void onClick() {
            if (recyclerView != null) {
                recyclerView.refresh();
            }
        }
    };

    private CallBlockRowItem.ClickListener overlayPermissionListener = new CallBlockRowItem.ClickListener() {
        @Override
        public void onClick() {
            // If the system_alert_window op is not allowed for this uid and package, the
            // permission flow starts. Otherwise key_block_call_window is recorded as true and the
            // list refreshes to show it.
            if (!PermissionChecker.checkOp(getApplicationContext(), "android:system_alert_window",
                    getApplicationInfo().uid, getPackageName())) {
                requestOverlayPermission();
            } else {
                BlockCallPrefs.setBoolean(getApplicationContext(), "key_block_call_window", true);
                if (recyclerView != null) {
                    recyclerView.refresh();
                }
            }
        }
    };

    private void addWindowPermissionItem(List<RecyclerItem> items) {
        if (items != null) {
            final CallBlockRowItem item = new CallBlockRowItem();
            item.viewType = 1;
            item.clickListener = overlayPermissionListener;
            items.add(item);
        }
    }

    private void addRefreshItem(List<RecyclerItem> items) {
        if (items != null) {
            final CallBlockRowItem item = new CallBlockRowItem();
            item.viewType = 4;
            item.clickListener = refreshListener;
            items.add(item);
        }
    }

    /**
     * The divider row gets no click listener.
     */
    private void addDividerItem(List<RecyclerItem> items) {
        if (items != null) {
            final CallBlockRowItem item = new CallBlockRowItem();
            item.viewType = 8;
            items.add(item);
        }
    }

    /**
     * The footer row gets no click listener either.
     */
    private void addFooterItem(List<RecyclerItem> items) {
        if (items != null) {
            final CallBlockRowItem item = new CallBlockRowItem();
            item.viewType = 10;
            items.add(item);
        }
    }

    private ClearRecordDialog callLogDialog;

    /**
     * Handles message code 1 by sending an app-scoped clear-all broadcast and showing a success
     * toast. It holds the activity weakly, so queued messages do not keep a closed screen in
     * memory.
     */
    ClearLogHandler clearLogHandler = new ClearLogHandler(this);

    private static class ClearLogHandler extends Handler {
        WeakReference<CallBlockSettingActivity> activityRef;

        ClearLogHandler(CallBlockSettingActivity activity) {
            activityRef = new WeakReference<CallBlockSettingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent intent = new Intent();
                // setPackage limits delivery to receivers inside this app.
                intent.setPackage(activityRef.get().getPackageName());
                intent.setAction("CALL_LOG_FRAGMENT_DELETE_ALLCALLRECORD");
                activityRef.get().sendBroadcast(intent);
                new CustomToast(activityRef.get().getApplicationContext(), 0)
                        .show(R.string.clear_log_success);
            }
        }
    }

    /**
     * Both callbacks close callLogDialog; submit also logs the ClearCallLog event and dispatches
     * action 10690.
     */
    private ClearRecordDialog.ClearRecordListener clearLogListener = new ClearRecordDialog.ClearRecordListener() {
        @Override
        public void onSubmit() {
            DialogManager.dismiss(callLogDialog);
            EventTracker.logEvent("CallBlockerSettings", "ClearCallLog", null);
            ActionDispatcher.dispatchForApp(10690);
        }

        @Override
        public void onCancel() {
            DialogManager.dismiss(callLogDialog);
        }
    };

    /**
     * The registered listener is held as an Object and cast back in unwatchOpsMode, which needs
     * the same instance to unregister it.
     */
    private Object opsChangedListener = null;

    /**
     * Watches the overlay permission and reopens this screen once it has been granted.
     */
    @TargetApi(23)
    private void watchOpsMode() {
        try {
            // Removes any earlier listener first, so repeated requests never leave two watchers
            // registered; this also clears appOpsManager, which is fetched again below.
            unwatchOpsMode();
            final AppOpsManager.OnOpChangedListener changedListener = new AppOpsManager.OnOpChangedListener() {
                @Override
                public void onOpChanged(String op, String packageName) {
                    // The manager may have been cleared by unwatchOpsMode, so it is fetched again
                    // before use.
                    if (appOpsManager == null) {
                        appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                    }
                    // Acts only when the op is now allowed and the change concerns this package;
                    // changes for other packages and revocations are ignored.
                    if (PermissionChecker.checkOp(getApplicationContext(),
                            "android:system_alert_window",
                            getApplicationInfo().uid,
                            CallBlockSettingActivity.this.getPackageName())) {
                        if (packageName.equals(CallBlockSettingActivity.this.getPackageName())) {
                            BlockCallPrefs.setBoolean(getApplicationContext(), "key_block_call_window", true);
                            // Relaunches through the application context, so launch adds the
                            // new-task flag and clear-top brings this screen back over the
                            // settings page.
                            launch(CallBlockSettingActivity.this.getApplicationContext());
                        }
                    }
                }
            };
            opsChangedListener = changedListener;
            if (appOpsManager == null) {
                appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            }
            // Any exception during registration is swallowed, so the permission flow still
            // continues, just without the automatic relaunch.
            appOpsManager.startWatchingMode("android:system_alert_window", getPackageName(), changedListener);
        } catch (Exception ignore) {
        }
    }

    private AppOpsManager appOpsManager;

    @TargetApi(23)
    private void unwatchOpsMode() {
        try {
            // With no manager there is nothing to stop; on the normal path the manager is then
            // nulled so the next watch starts fresh.
            if (appOpsManager != null) {
                appOpsManager.stopWatchingMode((AppOpsManager.OnOpChangedListener) opsChangedListener);
            }
            appOpsManager = null;
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps the listener from relaunching the screen after it has been
        // destroyed.
        unwatchOpsMode();
    }

    private void requestOverlayPermission() {
        // Watching starts before the settings page opens, so a grant made there is caught.
        watchOpsMode();
        // Dismissing the previous guide keeps at most one guide on screen when the row is tapped
        // again.
        if (permissionGuide != null) {
            permissionGuide.dismiss();
        }
        permissionGuide = GuideManager.showOverlayGuide(this);
        startActivity(PermissionChecker.getPermissionIntent(getPackageName()));
    }
}
