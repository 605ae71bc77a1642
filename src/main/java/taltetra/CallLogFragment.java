/*
 * A fragment that lists the blocked numbers, each with its mark and, when the contacts permission
 * is held, a matching contact. loadItems reads every BlockNum on a background task and builds one
 * BlockNumItem per number, adding each finished item to the shared items list under that list's
 * lock. When the count matches, uiHandler on the creating thread hands the list to the adapter and
 * chooses between the list, the empty view and the progress bar. A generation counter discards
 * items from loads that a newer load has replaced. Refresh broadcasts trigger a reload, and
 * tapping an item removes it from the screen at once while workHandler deletes it from storage.
 */
package taltetra;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import bolts.Task;

import com.k.permission.PermissionUtils;
import com.torteren.block.R;
import com.torteren.block.db.entity.BlockNum;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CallLogFragment extends Fragment {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BlockNumberAdapter callLogAdapter;
    private LinearLayout emptyView;
    private ProgressBar progressBar;
    /**
     * Written by the background task and by the contact callbacks, and read on the UI thread.
     * Writers synchronize on this list itself.
     */
    private List<BlockNumItem> items = new ArrayList<>();
    private int topOffset = 0;
    /**
     * Set from the preference key_number_all_count, with a default of 0, once every item of a load
     * has arrived.
     */
    int totalCount;
    /**
     * Incremented once per load. Each load captures its own value, and a callback only adds its
     * item while the captured value still equals this field.
     */
    private int loadGeneration = 0;
    /**
     * The activity captured at the start of a load, so that the background work and contact
     * callbacks still have a context for permission checks, contact searches and preferences.
     */
    private FragmentActivity loadActivity;

    public static CallLogFragment newInstance() {
        return new CallLogFragment();
    }

    /**
     * Places the empty view and the progress bar in the middle of the area below topOffset. Views
     * that are still null, or have no layout params yet, are skipped.
     */
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        int screenHeightNew = DensityUtils2.getScreenSize(getActivity())[1];
        if(emptyView != null && emptyView.getLayoutParams() != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
            // Example: a screen height of 1920 and topOffset of 320 leave 1600, half of which is
            // 800. Minus 100 dp, which is 300 px at density 3, that gives a top margin of 500 px.
            layoutParams.topMargin = ((screenHeightNew - topOffset) / 2) - DensityUtils2.dp2px(getActivity(), 100f);
            emptyView.setLayoutParams(layoutParams);
        }

        if(progressBar != null && progressBar.getLayoutParams() != null) {
            FrameLayout.LayoutParams progressLayoutParams = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
            // The bar is centred on the same midpoint, so a 96 px bar gets 800 − 48 = 752. Before
            // the bar has been measured, its measured height is 0 and its top edge sits on the
            // midpoint.
            progressLayoutParams.topMargin = (screenHeightNew - topOffset) / 2 - progressBar.getMeasuredHeight() / 2;
            progressBar.setLayoutParams(progressLayoutParams);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calling_log, null);
        emptyView = (LinearLayout) rootView.findViewById(R.id.ll_no_number);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        callLogAdapter = new BlockNumberAdapter(getActivity());
        recyclerView.setAdapter(callLogAdapter);
        progressBar = (ProgressBar) rootView.findViewById(R.id.empty_progress);
        // The receiver must be registered before the first load so that a refresh broadcast during
        // loading is not missed. It is unregistered in onDestroyView.
        registerRefreshReceiver();
        loadItems();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is registered in every onCreateView and unregistered here, which keeps
        // register and unregister calls in pairs for each view.
        if (getActivity() == null || refreshReceiver == null) {
            return;
        }
        getActivity().unregisterReceiver(refreshReceiver);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A changed block list (REFRESH_LIST) or call log reloads the list; the other actions
            // are received and ignored.
            if ("CALL_LOG_FRAGMENT_REFRESH_CALLLOG".equals(action) || "CALL_LOG_FRAGMENT_REFRESH_LIST".equals(action)) {
                loadItems();
            }
        }
    };

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CALL_LOG_FRAGMENT_REFRESH_LIST");
        intentFilter.addAction("calling_log_refresh_avatar");
        intentFilter.addAction("CALL_LOG_FRAGMENT_REFRESH_CALLLOG");
        intentFilter.addAction("CALL_LOG_FRAGMENT_DELETE_ALLCALL");
        intentFilter.addAction("CALL_LOG_FRAGMENT_DELETE_ALLCALLRECORD");
        // From API 33, a receiver registered in code can be given RECEIVER_NOT_EXPORTED, which
        // limits delivery to broadcasts from this app and the system. Older versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(refreshReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(refreshReceiver, intentFilter);
        }
    }

    private void updateEmptyState() {
        // Uses the adapter's current items, not the items field, to choose between the list and
        // the empty view.
        if (callLogAdapter.getItems().isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasContactsPermission() {
        // Below the runtime-permission threshold, the permission is treated as granted. It checks
        // loadActivity rather than getActivity, because it runs inside the background load.
        if (VersionUtils.needsRuntimePermission()) {
            String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
            if (PermissionUtils.hasPermissions(loadActivity, permissions)) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Runs on the work looper, so the storage delete happens off the UI thread. Afterwards it asks
     * uiHandler to redraw from items, which already lacks the deleted entry.
     */
    private void deleteNumber(BlockNum blockNum) {
        BlockNumManager blockNumManager = new BlockNumManager();
        blockNumManager.deleteBlockNum(blockNum);
        uiHandler.sendEmptyMessage(MSG_BLOCK_MENU_REFRESH_CAUSE_FOREGROUND);
    }

    private void loadItems() {
        if (getActivity() == null) {
            return;
        }
        // The spinner is shown only while the adapter is empty. A reload of a list that is already
        // on screen keeps the old rows visible until the new list arrives.
        if (callLogAdapter.getItems().isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        loadActivity = getActivity();
        final int generation;
        // Clearing the list and advancing the generation happen under the same lock as the adds.
        // An older load's callback therefore either adds before the clear, and is wiped by it, or
        // sees the new generation and drops its item.
        synchronized (items) {
            items.clear();
            generation = ++loadGeneration;
        }

        Task.callInBackground(new Callable<Void>() {

            public Void loadBlockItems() {
                BlockNumManager blockNumManager = new BlockNumManager();
                // If there are no numbers, items has already been cleared, so the refresh message
                // shows the empty view and hides the spinner.
                final List<BlockNum> blockNums = blockNumManager.getAll();
                if (blockNums == null || blockNums.isEmpty()) {
                    // 没有黑名单时
                    uiHandler.sendEmptyMessage(MSG_BLOCK_MENU_REFRESH_CAUSE_FOREGROUND);
                    return null;
                }

                for (final BlockNum blockNum : blockNums) {
                    final BlockNumItem item = new BlockNumItem();
                    item.blockNum = blockNum;
                    item.clickListener = itemListener;
                    // The mark is looked up separately for each number before its contact is
                    // resolved.
                    MarkSyncManager markSyncManager = new MarkSyncManager();
                    item.mark = markSyncManager.findMark(item.blockNum.num);
                    if (hasContactsPermission()) {
                        // Each item enters the list only inside its contact callback. If callbacks
                        // finish in a different order, items ends up in that completion order
                        // rather than in the order of blockNums.
                        ContactLoader.searchContacts(loadActivity, new ContactListListener() {
                            @Override
                            public void onContactsLoaded(List<ContactItem> contactList) {
                                // Only the first contact found is kept, and a null or empty result
                                // leaves the item without a contact.
                                if (contactList != null && !contactList.isEmpty()) {
                                    ContactItem temp = contactList.get(0);
                                    if (temp != null) {
                                        item.contact = temp;
                                    } else {
                                        item.contact = null;
                                    }
                                } else {
                                    item.contact = null;
                                }
                                synchronized (items) {
                                    // onItemsLoaded runs after every add but posts the refresh
                                    // only when the count reaches the number of block entries. The
                                    // list is shown only once every number's item has arrived.
                                    if (generation == loadGeneration) {
                                        items.add(item);
                                        onItemsLoaded(blockNums);
                                    }
                                }
                            }
                        }, item.blockNum.num);
                    } else {
                        item.contact = null;
                        synchronized (items) {
                            if (generation == loadGeneration) {
                                items.add(item);
                                onItemsLoaded(blockNums);
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            public Void call() throws Exception {
                return loadBlockItems();
            }
        });
    }

    private void onItemsLoaded(List<BlockNum> blockNums) {
        // Example: with three numbers, the first two adds pass through silently, and the third
        // matches 3 == 3 and posts MSG_BLOCK_MENU_REFRESH_CAUSE_FOREGROUND.
        if (items.size() == blockNums.size()) {
            totalCount = BlockCallPrefs.getInt(loadActivity, "key_number_all_count", 0);
            uiHandler.sendEmptyMessage(MSG_BLOCK_MENU_REFRESH_CAUSE_FOREGROUND);
        }
    }

    BlockNumItem.ItemClickListener itemListener = new BlockNumItem.ItemClickListener() {

        @Override
        public void onClick(View v, BlockNumItem item) {
            // indexOf returns −1 for an item that is no longer in the list. remove(−1) then throws
            // IndexOutOfBoundsException, which is caught below, so nothing is removed and no
            // delete is sent.
            int index = items.indexOf(item);
            try {
                // The same index is removed from items and from the adapter's list, so both must
                // hold the rows in the same order.
                items.remove(index);
                callLogAdapter.getItems().remove(index);
                callLogAdapter.notifyItemRemoved(index);
                if (items.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                // what = 3 is MSG_ADDED_DELETE, so the removed entry's BlockNum goes to
                // workHandler, which calls deleteNumber.
                Message hdDeleteEnd = workHandler.obtainMessage();
                hdDeleteEnd.obj = item.blockNum;
                hdDeleteEnd.what = 3;
                workHandler.sendMessage(hdDeleteEnd);
            } catch (IndexOutOfBoundsException e) {

            }
        }
    };

    /**
     * These are message codes shared by uiHandler and workHandler.
     */
    private static final int MSG_ADDED_LOAD = 2;
    private static final int MSG_ADDED_DELETE = 3;
    private static final int MSG_UPDATE_EMPTY_STATE = 4;
    private static final int MSG_BLOCK_MENU_REFRESH_CAUSE_FOREGROUND = 6;

    /**
     * Built with no looper argument, so it runs on the looper of the thread that constructs the
     * fragment. That thread must therefore have a looper, normally the main thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_EMPTY_STATE:
                    updateEmptyState();
                    progressBar.setVisibility(View.GONE);
                    break;
                case MSG_BLOCK_MENU_REFRESH_CAUSE_FOREGROUND:
                    // Reached both when a load ends and after a delete. An empty items list shows
                    // the empty view; otherwise items is handed to the adapter.
                    if (items.isEmpty()) {
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            callLogAdapter.setItems(items);
                        }
                    }
                    break;

            }
        }
    };

    /**
     * Bound to the shared work looper, so reloads and storage deletes queued here run one at a
     * time and off the UI thread.
     */
    private Handler workHandler = new Handler(LooperProvider.getWorkLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADDED_LOAD:
                    loadItems();
                    break;
                // A message whose obj is null is ignored.
                case MSG_ADDED_DELETE:
                    BlockNum blockNum = (BlockNum) msg.obj;
                    if (blockNum != null) {
                        deleteNumber(blockNum);
                    }
                    break;
            }
        }

    };
}
