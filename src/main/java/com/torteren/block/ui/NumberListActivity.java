/*
 * Lets the user pick a phone number from contacts (source 1) or SMS records (source 3), paging
 * them 200 at a time. In mark mode the number goes back to the caller; otherwise it is also added
 * to the block list. Loader callbacks wrap each record in a MarkDetailItem, append it to itemList
 * and post message 3 to listHandler, which hands itemList to the recycler and toggles between the
 * list and the empty layout. Scrolling to the end advances offset by pageSize and calls
 * updateEmptyMessage again to fetch the next page. Blocking goes through blockHandler on the
 * LooperProvider looper, which reports back to listHandler with message 2.
 */
package com.torteren.block.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.recycler.CommonRecyclerView;
import com.android.commonlib.recycler.RecyclerItem;
import com.albeno.global.utils.PrefsUtils;
import com.albeno.plus.process.ProcessBaseActivity;
import android.Manifest;
import com.k.permission.PermissionCallback;
import com.k.permission.PermissionEntry;
import com.k.permission.PermissionError;
import com.k.permission.PermissionManager;
import com.torteren.block.ContactNumberViewFactory;
import com.torteren.block.R;
import com.ui.lib.customview.CustomToast;

import taltetra.ActionDispatcher;
import taltetra.BlockNumManager;
import taltetra.ContactItem;
import taltetra.ContactListListener;
import taltetra.ContactLoader;
import taltetra.EndlessScrollListener;
import taltetra.EventTracker;
import taltetra.LooperProvider;
import taltetra.MarkDetailItem;
import taltetra.PermissionHelper;
import taltetra.ResultListener;
import taltetra.SmsQueryHelper;
import taltetra.SmsItem;

import java.util.ArrayList;
import java.util.List;

public class NumberListActivity extends ProcessBaseActivity implements View.OnClickListener {
    private com.albeno.security.pro.guide.GuideTip permissionGuide;
    /**
     * Starts a normal pick: an activity caller gets request code 5 and, on OK, the chosen number
     * under add_block_phone_list.
     */
    public static void launch(Context context, int fromSource) {
        launchFromSource(context, fromSource, false);
    }

    /**
     * A null context is ignored. Activity callers get a result: request code 12 in mark mode, 5
     * otherwise. Other contexts need FLAG_ACTIVITY_NEW_TASK and cannot receive a result, so they
     * use plain startActivity. Example: PhoneBlockListActivity calls launch(this, 1), which
     * reaches startActivityForResult with code 5 and source 1 (contacts).
     */
    public static void launchFromSource(Context context, int fromSource, boolean fromMark) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NumberListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("FROM_SOURCE", fromSource);
        intent.putExtra("IS_FROM_MARK", fromMark);
        if (!(context instanceof Activity)) {
            // no activity to deliver a result to
            context.startActivity(intent);
        } else if (fromMark) {
            ((Activity) context).startActivityForResult(intent, 12);
        } else {
            ((Activity) context).startActivityForResult(intent, 5);
        }
    }

    private CommonRecyclerView recyclerView;
    /**
     * Which list to show: 1 contacts, 2 call records, 3 SMS, matching the titles set in
     * updateTitle. It is also passed as the block type when a number is blocked.
     */
    private int fromSource = 0;
    private View backButton;
    private TextView noNumberText;
    private TextView titleView;
    private LinearLayout noNumberLayout;
    private EndlessScrollListener scrollListener;
    /**
     * Start row of the next page; grows by pageSize on each load-more and goes back to 0 in
     * onNewIntent.
     */
    private int offset = 0;
    private int pageSize = 200;
    /**
     * When true, a tap returns the number under mark_contri_phone instead of blocking it.
     */
    private boolean fromMark;
    private Handler blockHandler;

    public NumberListActivity() {
        // Bound to the looper from LooperProvider; message 1 carries the number in obj and the
        // block type in arg1, as set by postBlockNumber.
        blockHandler = new Handler(LooperProvider.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 1) {
                    int type = msg.arg1;
                    String number = (String) msg.obj;
                    blockNumber(number, type);
                }

            }
        };
        // Has no explicit looper, so it binds to the thread that constructs the activity, the main
        // thread, and all view updates happen here. Codes: 2 refreshes after a block, 3 shows
        // itemList after a page load, 4 appends the list in obj, 5 only toggles the empty view.
        listHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        if (recyclerView != null) {
                            updateListVisibility();
                            recyclerView.notifyDataChanged();
                            updateListVisibility();
                            return;
                        }
                        return;
                    case 3:
                        if (recyclerView != null) {
                            // Reads the itemList field rather than msg.obj; the loaders put that
                            // same list in obj.
                            recyclerView.setItemList(itemList);
                            recyclerView.notifyDataChanged();
                            updateListVisibility();
                            return;
                        }
                        return;
                    case 4:
                        List<MarkDetailItem> list = (List<MarkDetailItem>) msg.obj;
                        // Appends the rows carried in msg.obj to itemList before showing them.
                        itemList.addAll(list);
                        updateListVisibility();
                        recyclerView.setItemList(itemList);
                        if (recyclerView != null) {
                            recyclerView.notifyDataChanged();
                            updateListVisibility();
                            return;
                        }
                        return;
                    case 5:
                        updateListVisibility();
                        return;
                    default:
                        return;
                }
            }
        };
    }

    private Handler listHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_list);

        // -1 stands for a missing source extra.
        fromSource = getIntent().getIntExtra("FROM_SOURCE", -1);
        fromMark = getIntent().getBooleanExtra("IS_FROM_MARK", false);
        if (fromSource == -1) {
            finish();
        }
        setStatusBarColor(getResources().getColor(R.color.security_main_blue));

        // Views must exist before updateEmptyMessage, because it writes to noNumberText and the
        // loaders' results reach recyclerView.
        initViews();
        updateEmptyMessage();
    }

    private void initScrollLoader() {
        // Each time the layout manager nears the end, the next page is requested: offset 0 becomes
        // 200, then 400, and updateEmptyMessage loads from there while the rows already in
        // itemList stay.
        scrollListener = new EndlessScrollListener(recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(RecyclerView view) {
                offset = offset + pageSize;
                updateEmptyMessage();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows from itemList on return to the screen; no reload happens here.
        if (recyclerView != null) {
            recyclerView.notifyDataChanged();
        }
    }

    /**
     * Despite its name, this starts the load for the current source as well as setting the
     * empty-state text. Source 2 starts no load, and any value other than 1 to 3 does nothing.
     */
    private void updateEmptyMessage() {
        switch (fromSource) {
            case 1:
                loadContacts();
                noNumberText.setText(getString(R.string.no_contract));
                break;

            case 2:
                noNumberText.setText(getString(R.string.no_records));
                break;
            case 3:
                loadSmsRecords();
                noNumberText.setText(getString(R.string.no_sms_message));
                break;
        }
    }

    private void initViews() {
        // Order matters: initScrollLoader needs recyclerView and its layout manager, and the
        // callback is set before startLoad.
        recyclerView = (CommonRecyclerView) findViewById(R.id.recycler_view);
        backButton = findViewById(R.id.iv_back);
        noNumberText = (TextView) findViewById(R.id.tv_no_number);
        titleView = (TextView) findViewById(R.id.tv_title);
        noNumberLayout = (LinearLayout) findViewById(R.id.ll_no_number);
        updateTitle();

        backButton.setOnClickListener(this);
        initScrollLoader();
        recyclerView.setCallback(adapterCallback);
        recyclerView.startLoad();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    private void updateTitle() {
        if (titleView == null) {
            return;
        }
        switch (fromSource) {
            case 1:
                titleView.setText(getString(R.string.contacts));
                break;
            case 2:
                titleView.setText(getString(R.string.call_record));
                break;
            case 3:
                titleView.setText(getString(R.string.sms));
                break;
        }
    }

    /**
     * Loads one page of SMS records from offset. In mark mode only records with a non-empty number
     * and type 0 are kept; all others are skipped. Items are appended, so itemList grows with
     * every page.
     */
    private void loadSmsRecords() {
        // Uses the same paging window as contacts: offset and pageSize select which records this
        // call returns.
        SmsQueryHelper.querySms(getApplicationContext(), new ResultListener() {
            @Override
            public void onResult(List<SmsItem> list) {
                for (SmsItem contactItem : list) {
                    if (fromMark) {
                        // In mark mode, records without a number or with a nonzero contact id are
                        // skipped, so only numbers not tied to a saved contact are offered.
                        if (TextUtils.isEmpty(contactItem.getNumber()) || contactItem.getContactId() != 0) {
                            continue;
                        }
                    }
                    MarkDetailItem item = new MarkDetailItem();
                    item.contact = contactItem;
                    item.listener = itemClickListener;
                    // Type 3 marks an SMS row; loadContacts uses type 1 for contact rows.
                    item.type = 3;
                    itemList.add(item);
                }
                Message m = Message.obtain();
                // Sent as message 3 so the recycler and views are touched only on listHandler's
                // thread.
                m.obj = itemList;
                m.what = 3;
                listHandler.sendMessage(m);
            }
        }, offset, pageSize);
    }

    /**
     * Shows exactly one of the list or the empty layout, depending on whether itemList holds any
     * rows.
     */
    private void updateListVisibility() {
        if (itemList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            noNumberLayout.setVisibility(View.VISIBLE);
        } else {
            noNumberLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void loadContacts() {
        ContactLoader.loadContacts(this, new ContactListListener() {
            @Override
            public void onContactsLoaded(List<ContactItem> list) {
                for (ContactItem contactItem : list) {
                    MarkDetailItem item = new MarkDetailItem();
                    item.contactItem = contactItem;
                    item.listener = itemClickListener;
                    item.type = 1;
                    itemList.add(item);
                }
                // A page shorter than 200 means the end was reached, so load-more is switched off:
                // for example, 150 contacts returned at offset 0 leave a single page. onNewIntent
                // registers a fresh listener again.
                if (list.size() < 200) {
                    recyclerView.removeOnScrollListener(scrollListener);
                }
                Message m = Message.obtain();
                m.obj = itemList;
                m.what = 3;
                listHandler.sendMessage(m);
            }

        }, offset, pageSize, new ContactLoader.PermissionFailureListener() {
            @Override
            public void onPermissionError(final PermissionError error) {
                // The pref records whether a contacts permission failure has already been seen.
                boolean bShowGuide = PrefsUtils.getBoolean(getApplicationContext(), "sp_key_show_phone_setting_guide", false);//打开联系人页面相关的权限设置界面
                // Second and later failures open this app's system details page, request the
                // contacts permission again and, 200 ms later, show a guide over the screen.
                if (bShowGuide) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);

                    PermissionManager.getInstance().request(getApplicationContext(), PermissionHelper.contactPermissions, new PermissionCallback() {
                        @Override
                        public void onResult(String[] strings) {
                            // On any permission result the activity is started again with a plain
                            // intent.
                            Intent intent = new Intent(NumberListActivity.this, NumberListActivity.class);
                            startActivity(intent);

                        }
                    });

                    listHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Any earlier guide is dismissed first, so repeated failures leave
                            // only one guide on screen.
                            if (permissionGuide != null) {
                                permissionGuide.dismiss();
                            }

                            String title = PermissionHelper.getPermissionGuide(getApplicationContext(), new PermissionEntry(Manifest.permission.READ_CONTACTS));

                            permissionGuide = com.albeno.security.pro.guide.GuideHelper.show(NumberListActivity.this, title);
                        }
                    }, 200);

                } else {
                    // The first failure only records the flag and shows a toast; the settings path
                    // runs from the next failure on.
                    PrefsUtils.putBoolean(getApplicationContext(), "sp_key_show_phone_setting_guide", true);
                    CustomToast toast = new CustomToast(getApplicationContext(), 0);
                    toast.show(R.string.usage_access_permission_fail_toast);
                }

            }
        });
    }

    private CommonRecyclerView.Callback adapterCallback = new CommonRecyclerView.Callback<RecyclerItem>() {

        @Override
        public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup viewGroup, int viewType) {
            // View holders come from ContactNumberViewFactory by viewType.
            return ContactNumberViewFactory.createViewHolder(context, viewGroup, viewType);
        }

        @Override
        public void loadData(List<RecyclerItem> list) {
        }
    };

    /**
     * Shared by both loaders and by listHandler; rows accumulate across pages until onNewIntent
     * clears them.
     */
    private List<MarkDetailItem> itemList = new ArrayList<>();

    private MarkDetailItem.ViewTextListener itemClickListener = new MarkDetailItem.ViewTextListener() {
        @Override
        public void onAction(View view, String source) {
            // Mark mode only returns the number; no block is added.
            if (fromMark) {
                Intent intent = new Intent();
                intent.putExtra("mark_contri_phone", source);
                setResult(Activity.RESULT_OK, intent);

            } else {
                // fromSource doubles as the block type, 1 for contacts and 3 for SMS. The block is
                // only queued here, so it runs on blockHandler's looper after the result has been
                // set.
                postBlockNumber(source, fromSource);
                Intent intent = new Intent();
                intent.putExtra("add_block_phone_list", source);
                setResult(Activity.RESULT_OK, intent);
            }
            // The result set above reaches the caller when this activity finishes.
            finish();
        }
    };

    /**
     * Reloads from the first page for the existing fromSource; extras of the new intent are not read.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clears rows and rewinds to the first page, so the reload does not append to stale rows.
        itemList.clear();
        offset = 0;
        recyclerView.notifyDataChanged();
        // Swaps the old scroll listener for a new one, so paging resumes even if a short page had
        // switched it off.
        recyclerView.removeOnScrollListener(scrollListener);
        initScrollLoader();
        updateEmptyMessage();
    }

    /**
     * Hands the number to blockHandler as message 1; nothing is sent while blockHandler is null.
     */
    private void postBlockNumber(String number, int type) {

        if (blockHandler != null) {
            Message message = blockHandler.obtainMessage();
            message.arg1 = type;
            message.obj = number;
            message.what = 1;
            blockHandler.sendMessage(message);
        }
    }

    private void blockNumber(String number, int type) {
        // Runs on blockHandler's looper; the add result only decides which toast shows, and any
        // other result shows none.
        int result = new BlockNumManager().addNumber(number, type);
        // 1: added, 2: already in the block list
        if (result == 1) {
            CustomToast toast = new CustomToast(getApplicationContext(), 0);
            toast.show(R.string.block_success);
            EventTracker.logClick("CallBlockerBlockListPage", "Block", "CallBlockerBlockListPagePopup");
            ActionDispatcher.dispatchForApp(10683);
        } else if (result == 2) {
            CustomToast toast = new CustomToast(getApplicationContext(), 0);
            toast.show(R.string.do_not_add_again);
        }
        // Message 2 makes listHandler redraw on its own thread, because this method runs on
        // blockHandler's looper.
        listHandler.sendEmptyMessage(2);
    }

}
