/*
 * Shows captured notifications grouped by package, split into an unread and a read section at the
 * last-read time that onPause stores. Tapping a child opens its app, and swiping a child removes
 * it. The clean button captures the child count, empties the list through the handler, plays the
 * cover animation, and clears the store on a background thread; when the animation ends, the
 * result screen opens and the activity finishes. Event-bus posts reload the list until a clean
 * starts. A usage-access dialog flow can run on creation, and the pendingToast flag across
 * onResume tracks whether access was granted.
 */
package com.lib.notification.ns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.CommonBaseActivity;
import com.android.commonlib.widget.expandable.StickyHeaderRecyclerView;
import com.albeno.global.utils.PrefsUtils;
import com.albeno.global.utils.ScanCountUtils;
import com.lib.notification.R;
import com.lib.notification.nc.view.NCAnimView;
import com.lib.notification.ns.setting.NotifySecuritySettingActivity;
import com.ui.lib.customview.CustomToast;
import com.ui.lib.customview.PermissionGuideDialog;

import taltetra.ActionDispatcher;
import taltetra.AccessDialog;
import taltetra.AppInitializer;
import taltetra.BackgroundExecutor;
import taltetra.BaseItem;
import taltetra.ChildItem;
import taltetra.ChildItemView;
import taltetra.ConfigReader2;
import taltetra.DialogManager;
import taltetra.EventMessage;
import taltetra.EventTracker;
import taltetra.GroupItemView;
import taltetra.ImageLoader;
import taltetra.ListEntry;
import taltetra.NotificationCleanManager;
import taltetra.NotificationEventBus;
import taltetra.NotificationItem;
import taltetra.NotifyChildItem;
import taltetra.NotifyGroupItem;
import taltetra.PermissionDialogHelper;
import taltetra.SecurityNotificationHelper;
import taltetra.SwipeDeleteCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class NotifySecurityActivity extends CommonBaseActivity implements View.OnClickListener {

    private TextView tipText;
    private View emptyView;
    private TextView bottomButton;
    private StickyHeaderRecyclerView listView;
    private NCAnimView coverView;
    /**
     * True from cleanAll until the animation ends; blocks onBackPressed meanwhile.
     */
    private boolean cleaning;

    /**
     * Source code read from the launch intent; 0 when the extra is absent.
     */
    private int fromSource;

    private TextView titleView;
    private ImageView settingButton;
    private View bottomLayout;
    /**
     * Set once a clean starts and never reset, so later notification events stop reloading the
     * list.
     */
    private boolean cleaned;

    /**
     * Regenerated on every onStart and attached to the event logged in onStop.
     */
    private String trackId = "";

    public static void start(Context context) {
        start(context, 0);
    }

    /**
     * The extra is only written for positive values, so handleIntent falls back to 0 otherwise.
     * Contexts that are not activities need NEW_TASK to start an activity. CLEAR_TOP removes
     * activities stacked above an existing instance in the task.
     */
    public static void start(Context context, int fromSource) {
        if (context == null) {
            return;
        }
        Intent i = new Intent(context, NotifySecurityActivity.class);
        if (!(context instanceof Activity)) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (fromSource > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_from", fromSource);
            i.putExtras(bundle);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because it only reads extras and dispatches actions, touching
        // no views.
        handleIntent(getIntent());
        setContentView(R.layout.activity_notify_security);
        this.setStatusBarColor(getResources().getColor(R.color.color_main_bg_blue));

        // Registered here and unregistered in onDestroy, so list reloads from events happen only
        // while the activity exists.
        NotificationEventBus.getInstance().register(this);
        // Must precede listView.loadData so the welcome entry appears in the first load.
        addWelcomeMessage();
        initViews();
        AppInitializer.init(getApplicationContext());

        if (listView != null) {
            listView.loadData();
        }
        // Defaults to true, so the usage-access check runs unless the caller opts out.
        boolean needCheckTop = getIntent().getBooleanExtra("key_intent_isneed_check_top", true);
        if (needCheckTop) {
            checkUsageAccess();
        }
        // Picks the page-show source label. An empty stored source becomes "Message Security".
        // "HeadsUp" becomes "Notification" if the heads-up was shown more than 5000 ms ago; for
        // example, one shown 8000 ms earlier is relabeled, while one shown 3000 ms earlier keeps
        // "HeadsUp".
        String fromsource = com.lib.notification.NotificationPrefs.getEntrySource(this);
        if (TextUtils.isEmpty(fromsource)) {
            fromsource = "Message Security";
        } else if (System.currentTimeMillis() - SecurityNotificationHelper.getLastHeadsUpShowTime(getApplicationContext()) > 5000L && fromsource.equals("HeadsUp")) {
            fromsource = "Notification";
        }
        EventTracker.logPageShow("Message Security", "Activity", fromsource, "Main Features");
        EventTracker.logAdPage("type_native_ad", "NotifySecurityActivity", "NotifySecurityActivity");
    }

    /**
     * Set before the access dialog shows and cleared on grant; if still set at the next onResume,
     * the failure toast appears once.
     */
    private boolean pendingToast = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingToast) {
            pendingToast = false;
            CustomToast toast = new CustomToast(getApplicationContext(), 0);
            toast.show(R.string.usage_access_permission_fail_toast);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        trackId = "track-" + System.currentTimeMillis();
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        fromSource = intent.getIntExtra("extra_from", 0);
        ActionDispatcher.dispatchAction(getApplicationContext(), 10544, 1);
        ActionDispatcher.dispatchAction(getApplicationContext(), 10049, 1);
        ActionDispatcher.dispatchAction(getApplicationContext(), 10137, 1);
        switch (fromSource) {
            case 202:
                EventTracker.logEvent("Notification", "Message Security", null);
                ActionDispatcher.dispatchAction(getApplicationContext(), 10545, 1);
                break;
            case 205:
                EventTracker.logEvent("Notification", "Message Security", "Twin Notification");
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Adds a one-time welcome entry to the list.
     */
    private void addWelcomeMessage() {
        // The welcome flag is marked before the item is added, so the entry is inserted at most
        // once even if adding it fails.
        if (com.lib.notification.NotificationPrefs.shouldShowWelcome(getApplicationContext())) {
            com.lib.notification.NotificationPrefs.setWelcomeShown(getApplicationContext());

            NotificationItem imItem = new NotificationItem();
            imItem.packageName = getPackageName();
            imItem.packageName = getPackageName();
            imItem.title = getString(R.string.string_app_name);
            imItem.content = getString(R.string.string_opened_message_security_function_and_it_will_be_here);
            imItem.postTime = System.currentTimeMillis();
            imItem.groupKey = imItem.packageName;
            imItem.setType(2);
            NotificationCleanManager.addNotification(getApplicationContext(), imItem);
        }
    }

    private int cleanedCount = 0;

    /**
     * Binds views, attaches swipe-to-delete to the inner RecyclerView, and installs the callback
     * that builds the list contents on each loadData.
     */
    private void initViews() {
        tipText = (TextView) findViewById(R.id.notify_security_have_tip);
        emptyView = findViewById(R.id.ll_empty);
        bottomButton = (TextView) findViewById(R.id.notify_security_bottom_btn);
        listView = (StickyHeaderRecyclerView)findViewById(R.id.notify_security_list_view);
        coverView = (NCAnimView) findViewById(R.id.ns_cover_layout);
        coverView.prepare();

        // 关闭sticky
        listView.setUseStickyHeader(false);

        bottomLayout = findViewById(R.id.notify_security_bottom_fl);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.string_message_security);
        settingButton =(ImageView) findViewById(R.id.iv_setting);
        settingButton.setVisibility(View.VISIBLE);

        bottomButton.setOnClickListener(this);
        findViewById(R.id.iv_setting).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // Only child rows are deleted on swipe; swiping a group row or the separator removes
        // nothing. Each deletion reloads the whole list from the store.
        SwipeDeleteCallback callback = new SwipeDeleteCallback() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                super.onSwiped(viewHolder, direction);
                if (listView != null) {
                    BaseItem baseItem = listView.getItem(viewHolder.getAdapterPosition());
                    if (baseItem != null && baseItem instanceof  NotifyChildItem) {
                        ActionDispatcher.dispatchAction(getApplicationContext(), 10570, 1);
                        NotifyChildItem childItem = (NotifyChildItem) baseItem;
                        NotificationCleanManager.removeNotification(getApplicationContext(), childItem.notification);
                        listView.loadData();
                    }
                }

            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(listView.getRecyclerView());

        listView.setCallback(new StickyHeaderRecyclerView.Callback() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
                return NotifyViewHolderFactory.createViewHolder(context, parent, viewType);
            }

            @Override
            public void onLoadData(List<ListEntry> itemList) {

                // Holds -1 until onPause has stored a time for the first time.
                long lastReadTime = PrefsUtils.getLong(getApplicationContext(), "SP_KEY_NS_LAST_READ_TIME", -1L);

                List<NotificationItem> listItems = NotificationCleanManager.getSecurityNotifications();

                // Counts every stored notification, read or unread; the clean button's analytics
                // report it.
                totalCount = listItems.size();
                // With no stored read time, everything is built as one read section.
                if (lastReadTime < 0) {
                    List items = buildItems(listItems, true);
                    itemList.addAll(items);
                } else {
                    List<NotificationItem> noReadlistItems = new ArrayList<NotificationItem>();
                    List<NotificationItem> readlistItems = new ArrayList<NotificationItem>();

                    // Only notifications posted strictly after the last read time are unread. For
                    // example, with a last read time of 1000, postTime 1000 counts as read and
                    // 1001 as unread.
                    for (NotificationItem item : listItems) {
                        if (item.postTime > lastReadTime) {
                            noReadlistItems.add(item);
                        } else {
                            readlistItems.add(item);
                        }
                    }
                    List noReadItems = buildItems(noReadlistItems, false);
                    itemList.addAll(noReadItems);
                    // A bare group item serves as the separator, added only when a read section
                    // follows.
                    if(readlistItems.size()>0) {
                        NotifyGroupItem seperateGroup = new NotifyGroupItem();
                        itemList.add(seperateGroup);
                    }
                    List readItems = buildItems(readlistItems, true);
                    itemList.addAll(readItems);

                }
                // Every notification is marked read after each load, whatever is shown.
                NotificationCleanManager.setAllRead(getApplicationContext(), true);
            }

            @Override
            public void onDataLoaded() {
                // The child count, not the group count, decides the empty view and the button
                // text.
                if (listView != null) {
                    int items = listView.getChildItemCount();
                    updateEmptyState(items);
                    updateCleanButton(items);
                }
            }
        });
    }

    /**
     * Groups notifications by packageName in order of first appearance; for example, items from A,
     * B, A give group A with two children and group B with one. For a read section, only the first
     * group created gets first=true. Each child carries the read flag and the shared click
     * listener.
     */
    private List<ListEntry> buildItems(List<NotificationItem> listItems, boolean isRead) {
        List<ListEntry> listEntries = new ArrayList<>();
        Map<String, NotifyGroupItem> map = new HashMap<>();
        for (NotificationItem item : listItems) {
            NotifyGroupItem groupItem = map.get(item.packageName);
            if (groupItem == null) {
                groupItem = new NotifyGroupItem();
                groupItem.read = isRead;
                if (isRead && listEntries.size() == 0) {
                    groupItem.first = true;
                }
                map.put(item.packageName, groupItem);

                listEntries.add(groupItem);
                groupItem.toggleListener = groupToggleListener;
                groupItem.packageName = item.packageName;
            }
            // Each child is appended to the list that getChildrenList returns.
            List<ChildItem> list = groupItem.getChildrenList();
            if (list == null) {
                list = new ArrayList<>();
            }
            NotifyChildItem childItem = new NotifyChildItem();
            childItem.notification = item;
            childItem.read = isRead;
            childItem.clickListener = childClickListener;
            list.add(childItem);
        }

        return listEntries;
    }

    /**
     * Flips expansion and refreshes the adapter without reloading data from the store.
     */
    private GroupItemView.GroupToggleListener groupToggleListener = new GroupItemView.GroupToggleListener() {
        @Override
        public void onToggle(GroupItemView v, NotifyGroupItem item) {
            item.expanded = !item.expanded;
            listView.notifyDataChanged();
        }
    };

    /**
     * Opens the notification's own intent first, then its PendingIntent. If either throws, it
     * falls back to the package's launch intent, and a failure there is swallowed. The action at
     * the end is dispatched whether or not anything opened.
     */
    private ChildItemView.ChildClickListener childClickListener = new ChildItemView.ChildClickListener() {
        @Override
        public void onChildClick(ChildItemView v, NotifyChildItem item) {
            NotificationItem ni = item.notification;
            if (ni == null) {
                return;
            }

            try {
                if (ni.intent != null) {
                    // NEW_TASK is added to the stored intent object itself on every tap.
                    ni.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(ni.intent);
                } else if (ni.pendingIntent != null) {
                    ni.pendingIntent.send();
                }
            } catch (Exception e) {
                try {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(ni.packageName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception ex) {

                }
            }
            ActionDispatcher.dispatchAction(getApplicationContext(), 10547, 1);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_setting) {
            EventTracker.logEvent("NotifySecurityPage", "Settings", null);
            NotifySecuritySettingActivity.start(this);
        } else if (id == R.id.iv_back) {
            EventTracker.logEvent("NotifySecurityPage", "Back", null);
            onBackPressed();
        } else if (id == R.id.notify_security_bottom_btn) {
            // Clean button的埋点需要加上总的通知数
            EventTracker.logEventWithValue("NotifySecurityPage", "Clean", null, listView.getChildItemCount() + "");
            EventTracker.logEventWithValue("NotifySecurityPage", "Clean", "Button", totalCount + "");
            ActionDispatcher.dispatchAction(getApplicationContext(), 10546, 1);
            cleanAll();
        }
    }

    /**
     * The child count is captured before the handler empties the list, so both the animation and
     * the result screen show it. Clearing the store runs on a background thread, concurrently with
     * the animation.
     */
    private void cleanAll() {
        cleaning = true;
        cleaned = true;
        if (listView != null) {
            cleanedCount = listView.getChildItemCount();
            // The UI clearing goes through the main-thread handler rather than running inline.
            handler.sendEmptyMessage(0);
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NotificationCleanManager.clearAll(getApplicationContext());
            }
        });
    }

    /**
     * Only message 0 is handled: it clears the list and starts the animation. onDestroy removes
     * pending messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (listView != null) {
                        listView.clearItems();
                        playCleanAnimation();
                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back is ignored until the clean animation's end callback resets cleaning.
        if (cleaning) {
            return;
        }
        finish();
    }

    private void updateEmptyState(int items) {
        if (emptyView == null || tipText == null) {
            return;
        }
        if (items > 0) {
            emptyView.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.GONE);
        }
    }

    private int totalCount = 0;

    private void updateCleanButton(int items) {
        if (bottomLayout == null || bottomButton == null) {
            return;
        }
        if (items > 0) {
            bottomLayout.setVisibility(View.VISIBLE);
            // The count is passed with a trailing space; for example, 5 items pass "5 " into the
            // string's format argument.
            bottomButton.setText(String.format(Locale.US, getString(R.string.string_clean_message), "" + items + " "));
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onNotificationPosted(EventMessage message) {
        // Reloads only for event type 2001, and only before a clean has started.
        if (message.type == 2001) {
            if (listView != null && !cleaned) {
                listView.loadData();
            }
        }
    }

    private void finishAfterClean() {

        // Passes the captured count, the fixed value 309 and the cover's end Y position, then
        // finishes the activity.
        com.lib.notification.CleanResultHelper.getInstance().showResult(this, cleanedCount, 309, coverView.getEndY());

        this.finish();
    }


    private void playCleanAnimation() {
        NCAnimView.AnimListener callback = new NCAnimView.AnimListener() {
            @Override
            public void onAnimEnd() {
                // Re-enables back before finishing, and skips finishing if the activity is already
                // finishing.
                cleaning = false;
                if (!isFinishing()) {
                    finishAfterClean();
                }
            }
        };
        if (coverView != null) {
            // The settings button is hidden so it cannot be used during the animation.
            settingButton.setVisibility(View.INVISIBLE);
            coverView.setCount(cleanedCount);
            coverView.setVisibility(View.VISIBLE);
            // The animation style comes from config, defaulting to 0.
            int anim_type = ConfigReader2.getInt(this, "notification_clean.prop", "nc_clean_anim_card", 0);
            coverView.startAnim(callback, anim_type);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate. Removing callbacks drops any pending clear
        // message.
        NotificationEventBus.getInstance().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (accessDialog != null) {
            accessDialog.release();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each pause stamps the read time, so on the next load the earlier notifications fall into
        // the read section.
        PrefsUtils.putLong(getApplicationContext(), "SP_KEY_NS_LAST_READ_TIME", System.currentTimeMillis());
    }

    @Override
    protected void onStop() {
        super.onStop();

        ImageLoader imageLoader = ImageLoader.getInstance(getApplicationContext());
        // Image resources are released on every stop, not only on destroy.
        imageLoader.release();

        Bundle bundle = new Bundle();
        bundle.putString("name_s", "Time");
        bundle.putString("container_s", "Activity");
        bundle.putString("from_source_s", "NotifyCleanerPage");
        // Logs the page-time event under the track id set in onStart.
        org.alex.analytics.AlexAnalytics.getInstance().getLogger().setTrackId(trackId).logEvent(67240565, bundle);
    }

    private PermissionGuideDialog permissionDialog;
    private AccessDialog accessDialog;
    private void checkUsageAccess() {
        // The dialog is shown only when this gate allows it for key 2010.
        if (ScanCountUtils.shouldShow(getApplicationContext(), 2010)) {
            showUsageAccessDialog();
        }
    }

    private void showUsageAccessDialog() {
        // Built once and reused on later calls.
        if (permissionDialog == null) {
            permissionDialog = new PermissionGuideDialog(this, getString(R.string.string_message_security));
            permissionDialog.setCallback(new PermissionDialogHelper.DialogCallback() {
                @Override
                public void onAllow() {
                    DialogManager.dismiss(permissionDialog);
                    requestUsageAccess(NotifySecurityActivity.this);
                }

                @Override
                public void onDeny() {
                    DialogManager.dismiss(permissionDialog);
                }
            });
        }
        DialogManager.show(permissionDialog);
    }

    /**
     * Marks the toast as pending before showing the access dialog. Only onAccessGranted clears it,
     * so returning without a grant shows the failure toast in onResume.
     */
    private void requestUsageAccess(final Activity activity) {
        if (accessDialog == null) {
            accessDialog = new AccessDialog(new AccessDialog.Callback() {
                @Override
                public void onAccessGranted() {
                    pendingToast = false;
                    // On grant, this activity is relaunched with CLEAR_TOP.
                    Intent i = new Intent(activity, NotifySecurityActivity.class);
                    if (!(activity instanceof Activity)) {
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(i);

                }
            });
        }
        pendingToast = true;
        accessDialog.show(activity);
    }

}
