/*
 * Shows the numbers on the block list and lets the user add or remove them. Every resume posts
 * message 2 to uiHandler on the LooperProvider looper, which rebuilds blockList from
 * BlockNumManager and posts message 4 to listHandler on the main thread to show the rows or the
 * empty layout. Adds come from NumberListActivity (request code 5) or a manual input dialog and
 * run as message 1. Removals update the views at once and then delete the record as message 3.
 * Each add or delete sends a package-scoped refresh broadcast carrying the number.
 */
package com.torteren.block.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.recycler.StableLinearLayoutManager;
import com.albeno.plus.process.ProcessBaseActivity;
import com.torteren.block.R;
import com.torteren.block.db.entity.BlockNum;
import com.ui.lib.customview.CustomToast;

import taltetra.ActionDispatcher;
import taltetra.AddNumberDialog;
import taltetra.BlockCallPrefs;
import taltetra.BlockNumItem;
import taltetra.BlockNumManager;
import taltetra.BlockNumberAdapter;
import taltetra.ContactItem;
import taltetra.ContactListListener;
import taltetra.ContactLoader;
import taltetra.DialogManager;
import taltetra.EventTracker;
import taltetra.LooperProvider;
import taltetra.ManualInputDialog;
import taltetra.MarkSyncManager;
import android.support.v7.widget.DefaultItemAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 拦截电话列表界面
 */

public class PhoneBlockListActivity extends ProcessBaseActivity implements View.OnClickListener {

    /**
     * A null context is ignored; non-activity contexts need FLAG_ACTIVITY_NEW_TASK to start an
     * activity.
     */
    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PhoneBlockListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private RecyclerView listView;
    private BlockNumberAdapter adapter;
    private View addNumberButton;
    /**
     * Rows shown by the adapter; rebuilt from BlockNumManager on each load and shrunk in place
     * when a row is removed.
     */
    private List<BlockNumItem> blockList = new ArrayList<>();
    /**
     * Bound to the looper from LooperProvider: 1 adds the number in obj with the type in arg1, 2
     * reloads the list, 3 deletes the BlockNum in obj.
     */
    private Handler uiHandler = new Handler(LooperProvider.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int type = msg.arg1;
                    String number = (String) msg.obj;
                    blockNumber(number, type);
                    break;
                case 2:
                    loadBlockList();
                    break;
                case 3:
                    BlockNum num = (BlockNum) msg.obj;
                    if (num != null) {
                        unblockNumber(num);
                    }
                    break;
            }
        }
    };
    /**
     * Bound to the constructing thread's looper, the main thread, so view changes happen here: 4
     * shows blockList or the empty layout and updates the tip, 5 redraws rows whose contact
     * arrived later.
     */
    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    if (blockList.isEmpty()) {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (listView != null) {
                            listView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            adapter.setItems(blockList);
                            refreshTipText();
                        }
                    }
                    break;
                case 5:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };//blockList load完成
    private LinearLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_block_list);

        initViews();
    }

    private TextView tipView;
    private TextView titleView;
    private View backButton;

    /**
     * setPackage limits delivery to receivers inside this app; the extra names the number that
     * changed.
     */
    private void sendRefreshBroadcast(String number) {
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("CALL_LOG_FRAGMENT_REFRESH_LIST");
        intent.putExtra("calling_log_number", number);
        sendBroadcast(intent);
    }

    private void initViews() {
        setStatusBarColor(getResources().getColor(R.color.color_main_bg_blue));

        listView = (RecyclerView) findViewById(R.id.list_view);
        // Each finished removal cancels any pending redraw and schedules a new one 400 ms later,
        // so two removals ending 100 ms apart cause a single notifyDataSetChanged, 400 ms after
        // the second.
        DefaultItemAnimator removeAnimator = new DefaultItemAnimator() {
            @Override
            public void onRemoveFinished(RecyclerView.ViewHolder holder) {
                if (adapter != null) {
                    listHandler.removeMessages(5);
                    listHandler.sendEmptyMessageDelayed(5, 400);
                }
            }
        };
        // The removal animation runs for 500 ms before onRemoveFinished fires.
        removeAnimator.setRemoveDuration(500);
        listView.setItemAnimator(removeAnimator);  //设置itemAnimator
        listView.setLayoutManager(new StableLinearLayoutManager(this));
        ((SimpleItemAnimator) listView.getItemAnimator()).setSupportsChangeAnimations(false);// 设置更换数据时不重新播放动画
        adapter = new BlockNumberAdapter(this);
        listView.setAdapter(adapter);
        addNumberButton = findViewById(R.id.add_intercept_number);
        backButton = findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.intercept_list);
        tipView = (TextView) findViewById(R.id.phone_list_tip);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_number);
        emptyLayout.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        addNumberButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (uiHandler != null) {
            // Reloads on every resume, so numbers added in NumberListActivity show when the user
            // comes back.
            uiHandler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 5 is NumberListActivity's non-mark launch; that activity already queued the block
        // itself, so this only broadcasts the chosen number.
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                String source = data.getStringExtra("add_block_phone_list");
                if (!TextUtils.isEmpty(source)) {
                    sendRefreshBroadcast(source);
                }
            }
        }
    }

    /**
     * Running total read from BlockCallPrefs under key_number_all_count when the list loads; it is
     * not the list size.
     */
    int blockedCount;

    private void updateTipText() {
        if (tipView == null) {
            return;
        }
        // The count shows only while at least one number is listed; INVISIBLE keeps the tip's
        // space in the layout.
        if (blockList != null && blockList.size() >= 1) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(String.format(Locale.US, getString(R.string.interception_count), blockedCount + ""));
        } else {
            tipView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_intercept_number) {
            showAddDialog();
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    private void refreshTipText() {
        updateTipText();
    }

    private AddNumberDialog addDialog;

    private void showAddDialog() {
        // Built once and reused on later taps; showInputDialog follows the same pattern.
        if (addDialog == null) {
            addDialog = new AddNumberDialog(this);
            addDialog.setTitleText(getResources().getString(R.string.add_intercept_number))
                    .showContactsOption()
                    .showInputOption()
                    .showCancelOption()
                    .setListener(addDialogListener)
                    .applyLayout();
        }
        DialogManager.show(addDialog);
    }

    private void showInputDialog() {
        if (inputDialog == null) {
            inputDialog = new ManualInputDialog(this);
            inputDialog.setListener(inputListener);
            inputDialog.setInputMode(2);
        }
        DialogManager.show(inputDialog);
    }

    BlockNumItem.ItemClickListener removeListener = new BlockNumItem.ItemClickListener() {
        @Override
        public void onClick(View view, BlockNumItem item) {
            // indexOf gives -1 when the item is gone, and remove(-1) throws
            // IndexOutOfBoundsException, so the catch below skips the delete.
            int index = blockList.indexOf(item);
            try {
                blockList.remove(index);
                adapter.getItems().remove(index);
                // notifyItemRemoved plays the removal animation; its onRemoveFinished then
                // schedules the full redraw.
                adapter.notifyItemRemoved(index);
                updateTipText();
                if (blockList.isEmpty()) {
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {

                    listView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                // The views change first; the database delete and the broadcast follow as message
                // 3 on uiHandler.
                Message msg = uiHandler.obtainMessage();
                msg.obj = item.blockNum;
                msg.what = 3;
                uiHandler.sendMessage(msg);
            } catch (IndexOutOfBoundsException e) {
                // item is no longer in the list
            }
        }
    };

    private AddNumberDialog.AddNumberListener addDialogListener = new AddNumberDialog.AddNumberListener() {
        @Override
        public void onAddFromContacts() {
            // Opens the contacts picker with request code 5; its result arrives in
            // onActivityResult.
            NumberListActivity.launch(PhoneBlockListActivity.this, 1);
            DialogManager.dismiss(addDialog);
            EventTracker.logAction("CallBlockerBlockListPage", "AddBlock", null, "Contacts");
            ActionDispatcher.dispatchForApp(10686);
        }

        @Override
        public void onAddFromInput() {
            showInputDialog();
            DialogManager.dismiss(addDialog);
            EventTracker.logAction("CallBlockerBlockListPage", "AddBlock", null, "input");
            ActionDispatcher.dispatchForApp(10715);
        }

        @Override
        public void onCancel() {
            DialogManager.dismiss(addDialog);
        }
    };

    private ManualInputDialog.ManualInputListener inputListener = new ManualInputDialog.ManualInputListener() {
        @Override
        public void onSubmit(String number) {
            // Type 4 marks a manually typed number; the success toast shows as soon as the block
            // is queued, before it has run.
            postBlockNumber(number, 4);
            DialogManager.dismiss(inputDialog);

            CustomToast toast = new CustomToast(getApplicationContext(), 0);
            toast.show(R.string.block_success);
            EventTracker.logClick("CallBlockerBlockListPage", "Block", "CallBlockerBlockListPagePopup");
            ActionDispatcher.dispatchForApp(10683);
        }

        @Override
        public void onCancel() {
            DialogManager.dismiss(inputDialog);
        }
    };
    private ManualInputDialog inputDialog;

    private void postBlockNumber(String number, int type) {

        if (uiHandler != null) {
            Message message = uiHandler.obtainMessage();
            message.arg1 = type;
            message.obj = number;
            message.what = 1;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Runs on uiHandler's looper. The type only picks the logged source, and types outside 1 to 4
     * log nothing. The final message 2 reloads the list on the same handler.
     */
    private void blockNumber(String number, final int type) {
        BlockNumManager blockNumManager = new BlockNumManager();
        blockNumManager.addNumber(number, type);
        switch (type) {
            case 1:
                EventTracker.logAction("CallBlockerBlockListPage", "Block", null, "Contacts");
                break;
            case 2:
                EventTracker.logAction("CallBlockerBlockListPage", "Block", null, "CallLog");
                break;
            case 3:
                EventTracker.logAction("CallBlockerBlockListPage", "Block", null, "SMS");
                break;
            case 4:
                EventTracker.logAction("CallBlockerBlockListPage", "Block", null, "input");
                break;
        }
        sendRefreshBroadcast(number);
        uiHandler.sendEmptyMessage(2);
    }

    private void loadBlockList() {
        // Cleared first so each reload starts from an empty list.
        blockList.clear();
        BlockNumManager blockNumManager = new BlockNumManager();
        final List<BlockNum> list = blockNumManager.getAll();
        for (BlockNum blockNum : list) {
            final BlockNumItem item = new BlockNumItem();
            item.blockNum = blockNum;
            item.clickListener = removeListener;
            // The mark is looked up synchronously, one lookup per stored number.
            item.mark = new MarkSyncManager().findMark(item.blockNum.num);
            // The contact lookup may finish later. Its first match is attached to the item and
            // message 5 redraws the rows, so names can appear after the list is first shown.
            ContactLoader.searchContacts(getApplicationContext(), new ContactListListener() {
                @Override
                public void onContactsLoaded(List<ContactItem> contactItems) {
                    if (contactItems != null && !contactItems.isEmpty()) {
                        ContactItem bean = contactItems.get(0);
                        if (bean != null) {
                            item.contact = bean;
                            listHandler.sendEmptyMessage(5);
                        }
                    }
                }
            }, item.blockNum.num);
            blockList.add(item);
        }
        // Example: three stored numbers give three items, blockedCount is read from the prefs and
        // message 4 shows them.
        if (blockList.size() == list.size()) {
            blockedCount = BlockCallPrefs.getInt(getApplicationContext(), "key_number_all_count", 0);
            listHandler.sendEmptyMessage(4);
        }
    }

    /**
     * No reload here, because removeListener has already taken the row out of the views.
     */
    private void unblockNumber(BlockNum num) {
        BlockNumManager manager = new BlockNumManager();
        manager.deleteBlockNum(num);
        sendRefreshBroadcast(num.num);

    }

}
