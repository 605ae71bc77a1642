/*
 * Shows stored notification history records from NotificationHistoryDao for a one-day or three-day
 * window chosen by a preference, with per-item detail, block and delete actions, a switch that
 * turns history on or off, and a bottom button that clears records in the window. Database and
 * file work runs on workHandler, which is bound to the work looper, and results go to uiHandler on
 * the main thread: work 1 leads to UI 1 (load), work 5 to UI 2 (single delete), work 4 to UI 3
 * (package delete) and work 6 to UI 4 (clean finished). Work 3 prunes records older than the
 * window and then queues a load. Icon files can be shared by records, so the single delete and
 * both window deletes keep any icon still used by a remaining record.
 */
package com.lib.notification.history;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.LazyFragment;
import com.lib.notification.NotificationConfig;
import com.lib.notification.R;
import com.lib.notification.nc.view.ClearHistoryDialog;
import com.lib.notification.nc.view.DaysFilterPopup;
import com.lib.notification.nc.view.HistoryDetailDialog;
import com.lib.notification.nc.view.HistoryMoreMenuPopup;
import com.lib.notification.notificationhistory.database.NotificationHistory;
import com.ui.lib.customview.CommonSwitchButton;
import com.ui.lib.customview.CommonToast;

import taltetra.BlockStatusMap;
import taltetra.DialogManager;
import taltetra.DialogUtils;
import taltetra.EventBus;
import taltetra.EventMessage;
import taltetra.EventTracker;
import taltetra.HashUtils;
import taltetra.LooperProvider;
import taltetra.NotificationCanceller;
import taltetra.NotificationHistoryDao;
import taltetra.PreferenceHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * For messages in notification history
 */

public class NotificationHistoryFragment extends LazyFragment
        implements View.OnClickListener, NotificationHistoryAdapter.NotificationItemListener {

    private RecyclerView recyclerView;
    private Activity activity;
    private LinearLayout emptyLayout;
    private TextView bottomButton;
    private View bottomLayout;
    private NotificationHistoryAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView timeRangeText;
    private TextView emptyText;
    private CommonSwitchButton enableSwitch;
    /**
     * Mirrors the history-enabled setting in NotificationConfig. It is read in lazyLoad and
     * changed only by enableNotifications and disableNotifications.
     */
    private boolean notificationsEnabled;
    private DaysFilterPopup rangePopup;
    private ClearHistoryDialog confirmPopup;
    private HistoryMoreMenuPopup infoPopup;
    private HistoryDetailDialog detailsDialog;
    /**
     * Record counts from the last one-day and three-day loads. Each count changes only when its
     * own range is loaded, and their difference drives the toast shown after a range change.
     */
    private int oneDayCount;
    private int threeDayCount;
    private int screenHeight;

    /**
     * For background operations
     */
    private Handler workHandler = new Handler(LooperProvider.getWorkLooper()) {
        // Runs on the work looper, so the DAO and file calls here stay off the main thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    List<NotificationHistory> messageList = null;
                    // The preference defaults to true, so the three-day window is used until the
                    // user picks one day.
                    if (PreferenceHelper.getBoolean(activity, "is_three_days_notihistory", true)) {
                        messageList = new NotificationHistoryDao(activity).getThreeDaysHistory();
                        threeDayCount = messageList.size();
                    } else {
                        messageList = new NotificationHistoryDao(activity).getOneDayHistory();
                        oneDayCount = messageList.size();
                    }

                    if (uiHandler != null) {
                        Message loadedMessage = Message.obtain();
                        loadedMessage.what = 1;
                        loadedMessage.obj = messageList;
                        uiHandler.sendMessage(loadedMessage);
                    }
                    break;

                case 2:
                    // Deletes every record one at a time and then the whole icon directory. No UI
                    // message follows, so the caller updates the screen itself, as onKeepOn does.
                    List<NotificationHistory> allHistory = new NotificationHistoryDao(activity).getAllHistory();
                    if (!allHistory.isEmpty()) {
                        for (NotificationHistory h : allHistory) {
                            new NotificationHistoryDao(activity).delete(h);
                        }
                        // Delete all icon cache
                        NotificationCanceller.deleteFile(HashUtils.getIconDir(activity));
                    }
                    break;

                case 3:
                    // Pruning comes before the load so expired records are never shown.
                    removeExpiredHistory();
                    requestHistoryLoad();
                    break;

                case 4:

                    // Removes every record of one package together with its icon file. The UI
                    // message 3 is sent only if any history existed.
                    String packageName = (String) msg.obj;
                    List<NotificationHistory> allHistory2 = new NotificationHistoryDao(activity).getAllHistory();

                    if (!allHistory2.isEmpty()) {
                        for (NotificationHistory h : allHistory2) {
                            if (packageName.equals(h.packageName)) {
                                NotificationCanceller.deleteFile(h.iconPath);
                                new NotificationHistoryDao(activity).delete(h);
                            }
                        }
                        Message removeMsg = Message.obtain();
                        removeMsg.what = 3;
                        removeMsg.obj = packageName;
                        uiHandler.sendMessage(removeMsg);
                    }
                    break;

                case 5:

                    // DB operation here in work thread
                    NotificationHistory historyItem = (NotificationHistory) msg.obj;
                    // The record is deleted before the rest are fetched, so the icon check below
                    // sees only the other records.
                    new NotificationHistoryDao(activity).delete(historyItem);

                    List<NotificationHistory> allHistory3 = new NotificationHistoryDao(activity).getAllHistory();

                    // The list update is posted before the icon check, so the UI does not wait for
                    // file deletion.
                    Message removeMsg = Message.obtain();
                    removeMsg.what = 2;
                    removeMsg.obj = historyItem;
                    uiHandler.sendMessage(removeMsg);

                    // Delete the icon only if no other record uses it
                    boolean iconInUse = false;
                    for (NotificationHistory h : allHistory3) {
                        // TextUtils.equals treats two null paths as equal, so a null icon path
                        // counts as in use when another record also has a null path.
                        if (TextUtils.equals(h.iconPath, historyItem.iconPath)) {
                            iconInUse = true;
                            break;
                        }
                    }
                    if (!iconInUse) {
                        NotificationCanceller.deleteFile(historyItem.iconPath);
                    }

                    break;

                case 6:

                    // originCount is the adapter size when the button was clicked. It is passed
                    // through to UI 4 for reporting and is not a count of the records actually
                    // deleted.
                    int originCount = (int) msg.obj;
                    removeRecentHistory();
                    Message updateStatusMsg = Message.obtain();
                    updateStatusMsg.what = 4;
                    updateStatusMsg.obj = originCount;
                    uiHandler.sendMessage(updateStatusMsg);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * For updating UI in main thread
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:

                    // The adapter's items are replaced as a whole, then the empty state and button
                    // are updated from the new list.
                    List<NotificationHistory> notificationList = (List<NotificationHistory>) msg.obj;

                    if (recyclerView != null && adapter != null) {
                        adapter.getItems().clear();
                        adapter.addItems(notificationList);
                    }
                    updateEmptyState();
                    updateBottomButton(notificationList.size());
                    // Event 9 is posted after every list change: load, single delete and package
                    // delete.
                    EventBus.getInstance().post(new EventMessage(9));


                    // Show toast after data loaded
                    if (rangeChanged) {
                        rangeChanged = false;
                        int increase = threeDayCount - oneDayCount;
                        if (increase > 0) {
                            String content = String.format(Locale.US, activity.getString(R.string.string_clean_delete_toast_days), "" + increase);
                            CommonToast toast = new CommonToast(activity, 0);
                            toast.show(content);
                        }
                    }

                    break;

                case 2:

                    NotificationHistory deletedHistory = (NotificationHistory) msg.obj;
                    // indexOf relies on NotificationHistory equality. At -1 the item is already
                    // gone and only the empty state and button are refreshed.
                    int position = adapter.getItems().indexOf(deletedHistory);
                    if (position != -1) {
                        adapter.getItems().remove(position);
                        adapter.notifyItemRemoved(position);
                    }
                    updateEmptyState();
                    int listSize = adapter.getItems().size();
                    updateBottomButton(listSize);
                    EventBus.getInstance().post(new EventMessage(9));
                    break;

                case 3:

                    String packageName = (String) msg.obj;
                    List list = adapter.getItems();
                    // After a removal the next item shifts into index i, so --i makes the loop
                    // check that index again.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) instanceof NotificationHistory) {
                            if (((NotificationHistory) list.get(i)).packageName.equals(packageName)) {
                                adapter.getItems().remove(i);
                                adapter.notifyItemRemoved(i);
                                --i;
                            }
                        }
                    }
                    updateEmptyState();
                    int count = adapter.getItems().size();
                    updateBottomButton(count);
                    EventBus.getInstance().post(new EventMessage(9));
                    break;

                case 4:
                    // Reports the count captured at click time, lets the adapter finish its clean
                    // state and posts event 8 with that count. No reload is queued here.
                    int removeSize = (int) msg.obj;
                    EventTracker.logCountEvent("Clean", null, "NotifyHistory", removeSize, 0);
                    adapter.onCleanFinished();
                    EventBus.getInstance().post(new EventMessage(8, Integer.valueOf(removeSize)));
                    break;

                default:
                    break;
            }
        }
    };

    public NotificationHistoryFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    /**
     * Removes the records posted within the chosen time range
     */
    private void removeRecentHistory() {
        List<NotificationHistory> historyList = new NotificationHistoryDao(activity).getAllHistory();
        long deleteTime;
        // With no records there is nothing to delete or compare.
        if (historyList.isEmpty()) return;

        if (PreferenceHelper.getBoolean(activity, "is_three_days_notihistory", true)) {
            deleteTime = System.currentTimeMillis() - 259200000L;
        } else {
            deleteTime = System.currentTimeMillis() - 86400000L;
        }
        Set<String> iconsToDelete = new HashSet<>();
        Set<String> keptIcons = new HashSet<>();
        for (NotificationHistory h : historyList) {
            // The comparison is strict, so a record posted exactly at the cutoff is kept.
            if (h.postTime > deleteTime) { // Remove this one
                iconsToDelete.add(h.iconPath);
                new NotificationHistoryDao(activity).delete(h);
            } else {
                // A kept record's icon path is excluded from deletion after the loop.
                keptIcons.add(h.iconPath);
            }
        }
        iconsToDelete.removeAll(keptIcons);

        // Remove icons of corresponding notifications
        if (iconsToDelete.isEmpty()) return;
        for (String path : iconsToDelete) {
            NotificationCanceller.deleteFile(path);
        }
    }

    /**
     * For loading task
     */
    private void removeExpiredHistory() {

        List<NotificationHistory> historyList = new NotificationHistoryDao(activity).getAllHistory();
        long deleteTime;
        if (historyList.isEmpty()) return;

        if (PreferenceHelper.getBoolean(activity, "is_three_days_notihistory", true)) {
            deleteTime = System.currentTimeMillis() - 259200000L;
        } else {
            deleteTime = System.currentTimeMillis() - 86400000L;
        }

        Set<String> iconsToDelete = new HashSet<>();
        Set<String> keptIcons = new HashSet<>();

        for (NotificationHistory h : historyList) {
            if (h.postTime < deleteTime) {
                iconsToDelete.add(h.iconPath);
                new NotificationHistoryDao(activity).delete(h);
            } else {
                // A kept record's icon path is excluded from deletion after the loop.
                keptIcons.add(h.iconPath);
            }
        }
        iconsToDelete.removeAll(keptIcons);

        if (iconsToDelete.isEmpty()) return;

        // Delete deprecated icons
        for (String path : iconsToDelete) {
            NotificationCanceller.deleteFile(path);
        }
    }

    /**
     * For example, a count of 7 shows the clean label followed by " (7)". A count of 0 or less
     * shows the back label and hides the bottom area.
     */
    private void updateBottomButton(int count) {

        if (!isAdded()) return;
        if (bottomButton == null) return;
        if (count > 0) {
            bottomButton.setText(getString(R.string.string_app_clean_btn_clean) + " (" + String.valueOf(count) + ")");
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomButton.setText(getString(R.string.string_back));
            bottomLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Returns adapter.getItems(); the adapter is set only in onCreateView, so this needs the view
     * to have been created.
     */
    public List getItems() {
        return adapter.getItems();
    }

    /**
     * The recycler view is always made visible. When the list is empty, the text depends on
     * whether history is enabled, and the bottom area is hidden.
     */
    private void updateEmptyState() {

        recyclerView.setVisibility(View.VISIBLE);
        if (adapter.getItems().size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            if (notificationsEnabled) {
                emptyText.setText(getString(R.string.main_empty_contents) + "\n" + activity.getResources().getString(R.string.main_empty_contents_first));
            } else {
                emptyText.setText(String.format(Locale.US, getString(R.string.string_w_disable), getString(R.string.string_history_nc_notification)));
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nchistory, null);

        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        timeRangeText = (TextView) view.findViewById(R.id.noti_header_time_tv2);
        emptyText = (TextView) view.findViewById(R.id.ll_empty_tv);
        enableSwitch = (CommonSwitchButton) view.findViewById(R.id.noti_time_header_switchbutton);
        enableSwitch.setOnClickListener(this);
        bottomButton = (TextView) view.findViewById(R.id.fragment_nchistory_bottom_btn);
        bottomLayout = view.findViewById(R.id.fragment_nchistory_bottom_fl);
        bottomButton.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_nchistory_rv);
        layoutManager = new LinearLayoutManager(activity);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new NotificationHistoryAdapter(activity);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        timeRangeText.setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so events are received for the whole life
        // of the view.
        EventBus.getInstance().register(this);

        screenHeight = getResources().getDisplayMetrics().heightPixels;
        return view;
    }

    @Subscribe
    public void onNotificationPosted(EventMessage message) {
        if (message.type == 10) {
            if (notificationsEnabled) {
                workHandler.sendEmptyMessage(3);
            } else {
                updateEmptyState();
            }
        }
    }

    /**
     * Load history data
     */
    private void requestHistoryLoad() {
        workHandler.sendEmptyMessage(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getInstance().unregister(this);
    }

    public static NotificationHistoryFragment newInstance() {
        NotificationHistoryFragment fragment = new NotificationHistoryFragment();
        return fragment;
    }

    private boolean rangeChanged = false;

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.noti_header_time_tv2) {
            showRangePopup();
        }

        // When history is enabled and the list has items, the user must confirm before disabling.
        // An empty list disables at once, and a disabled switch enables history and loads.
        if (v.getId() == R.id.noti_time_header_switchbutton) {
            if (notificationsEnabled) {
                if (adapter.getItems().size() > 0) {
                    showConfirmPopup();
                } else {
                    disableNotifications();
                }
            } else {
                enableNotifications();
            }
        }

        // The current list size goes with message 6 so the count can be reported after the window
        // delete.
        if (v.getId() == R.id.fragment_nchistory_bottom_btn) {
            Message clearMsg = Message.obtain();
            clearMsg.what = 6;
            clearMsg.obj = adapter.getItems().size();
            workHandler.sendMessage(clearMsg);
        }
    }

    /**
     * The setting is saved before the load is queued, so the enabled state is persisted even if
     * the load fails.
     */
    private void enableNotifications() {
        enableSwitch.setChecked(true, true);
        notificationsEnabled = true;
        NotificationConfig.setHistoryEnabled(activity, notificationsEnabled);
        requestHistoryLoad();
    }

    /**
     * Only the list view is hidden and the adapter items stay; records are deleted only when
     * onKeepOn also sends the delete-all message.
     */
    private void disableNotifications() {
        notificationsEnabled = false;
        NotificationConfig.setHistoryEnabled(activity, notificationsEnabled);

        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        enableSwitch.setChecked(false, true);
        emptyText.setText(String.format(Locale.US, getString(R.string.string_w_disable), getString(R.string.string_history_nc_notification)));
    }

    private void showRangePopup() {

        // The popup and its listener are created once and reused on later clicks.
        if (rangePopup == null) {
            View container = LayoutInflater.from(activity).inflate(R.layout.popup_layout_choose, null);
            rangePopup = new DaysFilterPopup(activity, container);
            rangePopup.setListener(new DaysFilterPopup.DaysSelectListener() {
                @Override
                public void onOneDaySelected() {
                    PreferenceHelper.putBoolean(activity, "is_three_days_notihistory", false);
                    timeRangeText.setText("1 " + getString(R.string.ul));
                    // Only this branch sets rangeChanged, so the increase toast follows only a
                    // switch to one day.
                    rangeChanged = true;
                    requestHistoryLoad();
                    DialogUtils.dismiss(rangePopup);
                }

                @Override
                public void onThreeDaysSelected() {
                    PreferenceHelper.putBoolean(activity, "is_three_days_notihistory", true);
                    timeRangeText.setText("3 " + getString(R.string.um));
                    requestHistoryLoad();
                    DialogUtils.dismiss(rangePopup);
                }
            });
        }

        if (rangePopup != null) {
            DialogUtils.showAsDropDown(rangePopup, timeRangeText, -(int) getResources().getDimension(R.dimen.qb_px_12), (int) getResources().getDimension(R.dimen.qb_px_4));
        }
    }

    private void showConfirmPopup() {
        if (confirmPopup == null) {
            confirmPopup = new ClearHistoryDialog(activity);
        }
        // A new listener is set on each show, replacing the previous one on the reused dialog.
        confirmPopup.setListener(new ClearHistoryDialog.ClearHistoryListener() {
            @Override
            public void onKeepOn() {
                // History is disabled, all records are deleted on the work thread and the bottom
                // area is hidden before the dialog closes.
                disableNotifications();
                sendDeleteAllMessage();
                bottomLayout.setVisibility(View.GONE);
                DialogManager.dismiss(confirmPopup);
            }

            @Override
            public void onExit() {
                DialogManager.dismiss(confirmPopup);
            }
        });
        DialogManager.show(confirmPopup);
    }

    private void sendDeleteAllMessage() {
        workHandler.sendEmptyMessage(2);
    }

    @Override
    public void onItemMoreClick(View v, View anchor, NotificationHistory item) {
        showMorePopup(v, anchor, item);
    }


    @Override
    public void onItemDetailsClick(View v, NotificationHistory item) {
        showDetailsDialog(item);
    }

    /**
     * The dialog is created once, then bound to the given item and given a fresh listener on every
     * call.
     */
    private void showDetailsDialog(NotificationHistory item) {

        if (detailsDialog == null) {
            detailsDialog = new HistoryDetailDialog(activity);
        }
        detailsDialog.bind(item);
        detailsDialog.setListener(new HistoryDetailDialog.DetailDialogListener() {
            @Override
            public void onDelete(NotificationHistory item) {
                EventTracker.logEvent("NotifyHistory", "Delete", "DetilesDialog");
                Message message = Message.obtain();
                message.what = 5;
                message.obj = item;
                workHandler.sendMessage(message);
                DialogManager.dismiss(detailsDialog);
            }

            @Override
            public void onIntercept(boolean isIntercepted, NotificationHistory item, String appName) {
                // BlockStatusMap receives the inverse of isIntercepted, while the dialog and
                // showBlockedToast receive isIntercepted as is. showBlockedToast treats false as
                // blocked.
                BlockStatusMap.setBlocked(activity, item.packageName, !isIntercepted);
                detailsDialog.setBlocked(isIntercepted);
                DialogManager.dismiss(detailsDialog);
                showBlockedToast(isIntercepted, appName);
            }
        });
        DialogManager.show(detailsDialog);

    }

    private void showMorePopup(View v, View anchor, NotificationHistory item) {
        // The popup and listener are built once, and each callback acts on the item it receives
        // rather than on the item captured here.
        if (infoPopup == null) {
            View container = LayoutInflater.from(activity).inflate(R.layout.popup_layout_notiinfo, null);
            infoPopup = new HistoryMoreMenuPopup(activity, container);
            infoPopup.setListener(new HistoryMoreMenuPopup.MoreMenuListener() {
                @Override
                public void onDetails(NotificationHistory item) {
                    EventTracker.logEvent("NotifyHistory", "Details", "MoreDialog");
                    showDetailsDialog(item);
                    DialogUtils.dismiss(infoPopup);
                }

                @Override
                public void onBlockChanged(boolean isChecked, NotificationHistory item, String appName) {
                    BlockStatusMap.setBlocked(activity, item.packageName, !isChecked);
                    infoPopup.setBlocked(isChecked);
                    DialogUtils.dismiss(infoPopup);
                    showBlockedToast(isChecked, appName);
                }

                @Override
                public void onDelete(NotificationHistory item) {
                    EventTracker.logEvent("NotifyHistory", "Delete", "MoreDialog");
                    Message message = Message.obtain();
                    message.what = 5;
                    message.obj = item;
                    workHandler.sendMessage(message);
                    DialogUtils.dismiss(infoPopup);
                }
            });
        }

        infoPopup.bind(item);
        if (infoPopup != null) {
            // With no room below the row, the popup is shifted up by twice the row height so it
            // opens above the row.
            if (DialogUtils.hasRoomBelow(activity, v)) {
                DialogUtils.showAsDropDown(infoPopup, anchor, 0, 0);
            } else {
                DialogUtils.showAsDropDown(infoPopup, anchor, 0, -2 * v.getHeight());
            }
        }
    }

    /**
     * One toast instance is reused for every block or unblock message.
     */
    private CommonToast toast = null;

    private void showBlockedToast(boolean isChecked, CharSequence appName) {
        // No toast is shown without an app name to format.
        if (TextUtils.isEmpty(appName)) return;
        if (toast == null) {
            toast = new CommonToast(activity, 0);
        }
        String content;
        if (!isChecked) { // Blocked
            content = String.format(Locale.US, getString(R.string.string_single_apps_blocked), appName);
        } else {
            content = String.format(Locale.US, getString(R.string.string_single_apps_not_blocked), appName);
        }
        toast.show(content);
    }

    public NotificationHistoryAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void lazyLoad() {
        // The first time the screen loads, history is turned on. The flag is then saved, so later
        // loads keep whatever setting the user chose.
        boolean isVisibled = PrefsUtils.getBoolean(activity, "sp_key_notification_history_isvisible", false);
        if (!isVisibled) {
            NotificationConfig.setHistoryEnabled(activity, true);
        }
        PrefsUtils.putBoolean(activity, "sp_key_notification_history_isvisible", true);
        notificationsEnabled = NotificationConfig.isHistoryEnabled((Context) activity);
        if (PreferenceHelper.getBoolean(activity, "is_three_days_notihistory", true)) {
            EventTracker.logValueEvent("Notification Histroy", null, "Notification Histroy", 3);
            timeRangeText.setText("3 " + getString(R.string.um));
        } else {
            EventTracker.logValueEvent("Notification Histroy", null, "Notification Histroy", 1);
            timeRangeText.setText("1 " + getString(R.string.ul));
        }

        // When history is enabled, expired records are pruned before loading; otherwise only the
        // empty state is shown.
        if (notificationsEnabled) workHandler.sendEmptyMessage(3);
        else updateEmptyState();
        enableSwitch.setChecked(notificationsEnabled, false);
    }
}
