/*
 * Shows a stack of recent-caller cards after a call, one card per number received as the "NUMBER"
 * extra in onCreate or onNewIntent. Each number goes to queryHandler message 2, and queryContact
 * reads its newest call-log record. A number already on screen only has its card updated; a new
 * one goes to queryHandler message 3, which attaches the local mark and block entry, appends the
 * card, and starts a remote lookup for non-contact numbers. Every list change goes through
 * refreshList, so scrollHandler dedupes, notifies the adapter and then scrolls to the newest card.
 * Card actions remove their card and close once none remain. In remind mode, finish() counts quick
 * closings in preferences.
 */
package com.zaldetec;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.albeno.plus.process.ProcessBaseActivity;
import com.torteren.block.BlockCallbackRegistry;
import com.torteren.block.CallBlockManager;
import com.torteren.block.db.entity.BlockNum;
import com.torteren.block.db.entity.PhoneCacheItem;
import com.torteren.block.db.entity.PhoneMark;
import com.torteren.block.ui.BlockCallingActivity;
import com.torteren.block.ui.UserPhoneDetailActivity;
import com.ui.lib.R;
import com.ui.lib.customview.CustomToast;

import taltetra.ActionDispatcher;
import taltetra.BlockCallPrefs;
import taltetra.BlockNumManager;
import taltetra.BlockNumberChecker;
import taltetra.BlockPrefs;
import taltetra.CallBean;
import taltetra.CallBlockStats;
import taltetra.CallLogListener;
import taltetra.CallLogQuery;
import taltetra.CallStateMonitor;
import taltetra.CountryPhoneNum;
import taltetra.EventTracker;
import taltetra.ImageLoader;
import taltetra.LooperProvider;
import taltetra.MarkSyncManager;
import taltetra.NumberQueryCallback;
import taltetra.PhoneNumberHelper;
import taltetra.SimUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 通话结束/通话识别页面
 */
public class PhoneFinishActivity extends ProcessBaseActivity implements PhoneFinishAdapter.ActionListener, CallStateMonitor.Listener {

    /**
     * Number of the newest intent; currentItem is the matching card template used by queryContact.
     */
    private String phoneNumber;
    private BlockRecord currentItem;
    private RecyclerView recyclerView;
    private RelativeLayout resultRoot;
    private LadderLayoutManager layoutManager;
    /**
     * Shared by the adapter, both handlers and the lookup callbacks, and appended to as numbers
     * arrive.
     */
    private List<BlockRecord> items = new ArrayList<>();
    private CallStateMonitor callStateMonitor;
    private PhoneFinishAdapter adapter;
    /**
     * Reset and set per record in queryHandler message 3, and read in the remote callbacks, which
     * skip remote statistics when a local mark was found.
     */
    private boolean hasLocalMark = false;
    /**
     * Remind mode records startTime, which finish() compares against the configured leave time.
     */
    private boolean remindMode;
    private long startTime;
    public View bottomView;

    /**
     * Runs on the LooperProvider looper. Message 2 starts the call-log query; message 3 enriches a
     * new record from local storage and appends it.
     */
    private Handler queryHandler = new Handler(LooperProvider.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    final String number = (String) msg.obj;
                    queryContact(number);
                    break;
                case 3:
                    // Cleared first so a previous number's mark does not leak into this one's
                    // statistics.
                    hasLocalMark = false;
                    BlockRecord record = (BlockRecord) msg.obj;
                    CallBean callBean = record.callInfo;
                    PhoneMark phoneMark = new MarkSyncManager().findMark(callBean.phoneNum);
                    BlockNum blockNum = new BlockNumManager().findByNumber(callBean.phoneNum);
                    if (blockNum != null) {
                        record.blockNum = blockNum;
                    }
                    if (phoneMark != null) {
                        hasLocalMark = true;
                        record.mark = phoneMark;
                        //分析用户行为
                        if (CallBlockStats.isInCallLoggerEnabled()) {
                            EventTracker.logTypedEvent("Call Blocker", "LocalIdentifiedCallTimes", "IN_CALL", phoneMark.type);
                            ActionDispatcher.dispatchForApp(10711);
                        }
                    }

                    // Counts how many times this card has been processed; queryContact increments
                    // it again when the number repeats.
                    record.count += 1;
                    items.add(record);
                    refreshList();
                    // The remote lookup starts only after the card is listed, so its callback can
                    // find the card by number.
                    identifyRemote(callBean);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Main-thread handler. Message 1 dedupes and redraws, then schedules message 2 to scroll to
     * the last card 200 ms later.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    removeDuplicates();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        scrollHandler.sendEmptyMessageDelayed(2, 200L);
                    }
                    break;
                case 2:
                    if (!items.isEmpty() && recyclerView != null) {
                        // The last position holds the most recently appended card.
                        recyclerView.scrollToPosition(items.size() - 1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        phoneNumber = getIntent().getStringExtra("NUMBER");
        remindMode = getIntent().getBooleanExtra("is_remind_phone_finish", false);
        if (remindMode) {
            startTime = System.currentTimeMillis();
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            finish();
        }
        int color = getResources().getColor(R.color.transparent);
        setStatusBarColor(color);
        initViews();
        // A fresh template for this number; queryContact fills it only if the number still matches
        // when the call log answers.
        currentItem = new BlockRecord();
        currentItem.number = phoneNumber;
        if (queryHandler != null) {
            Message msg = queryHandler.obtainMessage();
            msg.what = 2;
            msg.obj = phoneNumber;
            queryHandler.sendMessage(msg);
        }
        // Watches call state with this activity as listener until onDestroy stops it.
        callStateMonitor = new CallStateMonitor(getApplicationContext());
        callStateMonitor.setListener(this);
        callStateMonitor.start();
    }

    /**
     * Same as onCreate for a new number, except that an empty number keeps the current cards
     * instead of closing. The new number's card joins the existing list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        phoneNumber = getIntent().getStringExtra("NUMBER");
        remindMode = getIntent().getBooleanExtra("is_remind_phone_finish", false);
        if (remindMode) {
            startTime = System.currentTimeMillis();
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        currentItem = new BlockRecord();
        currentItem.number = phoneNumber;
        if (queryHandler != null) {
            Message msg = queryHandler.obtainMessage();
            msg.what = 2;
            msg.obj = phoneNumber;
            queryHandler.sendMessage(msg);
        }
    }

    @Override
    protected boolean isTranslucent() {
        return false;
    }

    @Override
    protected boolean isStatusBarTinted() {
        return false;
    }

    private void initViews() {
        resultRoot = (RelativeLayout) findViewById(com.apus.security.R.id.one_tap_boost_result_root);
        // Shows at most five stacked cards, each offset by 60 dp converted to pixels; for example,
        // at density 3.0 that is 180 px.
        layoutManager = new LadderLayoutManager(getApplicationContext(), 0.6F, 0.95F, 1);
        layoutManager.setMaxVisibleItems(5);
        layoutManager.setItemOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PhoneFinishAdapter(this, items, remindMode);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        bottomView = findViewById(R.id.bottom);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                EventTracker.logEvent("CallBlockerPopupAfterCall", "WhiteAreaClose", null);
                ActionDispatcher.dispatchForApp(10735);
                EventTracker.logEvent("Call Blocker", "PhoneFinishClose", null);
                ActionDispatcher.dispatchForApp(10724);
            }
        });
        resultRoot.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), com.albeno.av.R.color.black_alpha_50));
    }

    /**
     * Uses only the first call-log record. An empty result or a null currentItem closes the
     * screen. A non-zero contactId means the call matched a contact, which is only logged here.
     */
    private void queryContact(final String number) {
        CallLogQuery.queryCallLogPage(getApplicationContext(), new CallLogListener() {
            @Override
            public void onCallLogLoaded(List<CallBean> records) {
                if (records != null && records.size() > 0) {
                    CallBean bean = records.get(0);

                    if (bean.contactId != 0) {
                        if (CallBlockStats.isDangerLoggerEnabled()) {
                            EventTracker.logEvent("Call Blocker", "ContactsIdentifiedCallTimes", "IN_CALL");
                            ActionDispatcher.dispatchForApp(10709);
                        }

                    }

                    BlockRecord record = currentItem;
                    if (record != null) {
                        // If a newer intent has since replaced currentItem with another number, a
                        // separate record is made so the newer template is not overwritten.
                        if (!number.equals(record.number)) {
                            record = new BlockRecord();
                            record.number = number;
                        }
                        record.callInfo = bean;

                        boolean exist = false;
                        // A number already on screen gets its call info and count updated in place
                        // instead of a second card.
                        for (BlockRecord item : items) {
                            if (item.number.equals(number)) {
                                exist = true;
                                item.callInfo = bean; // 从联系人识别的到号码信息
                                item.count += 1;
                                refreshList();
                                break;
                            }
                        }

                        // New numbers go to queryHandler message 3 so the storage lookups run on
                        // its looper rather than in this callback.
                        if (!exist) {
                            if (queryHandler != null) {
                                Message msg = queryHandler.obtainMessage();
                                msg.obj = record;
                                msg.what = 3;
                                queryHandler.sendMessage(msg);
                            }
                        }

                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        }, number, 0, 1);
    }

    /**
     * Looks up only numbers with contactId 0, sending one entry built from the number's region and
     * national part. The success and failure callbacks act alike: when no local mark was found
     * they log remote-identified or unidentified, depending on the first result's type, then
     * attach that result to the first card with the same number.
     */
    private void identifyRemote(final CallBean bean) {
        if (bean.contactId == 0) {

            String countryCode = PhoneNumberHelper.getRegion((bean.phoneNum));
            CountryPhoneNum countryPhoneNum = new CountryPhoneNum();
            countryPhoneNum.num = PhoneNumberHelper.getNationalNumber(bean.phoneNum);
            countryPhoneNum.countryCode = countryCode;

            List<CountryPhoneNum> numList = new ArrayList<>();
            numList.add(countryPhoneNum);

            BlockNumberChecker.queryNumbers(numList, new NumberQueryCallback() {
                @Override
                public void onDataReady(List<PhoneCacheItem> items1) {
                    if (items1 != null && items1.size() > 0) {

                        if (!hasLocalMark && CallBlockStats.isInCallLoggerEnabled()) {
                            if (items1.get(0) != null) {
                                if (!TextUtils.isEmpty(items1.get(0).type)) {
                                    ActionDispatcher.dispatchForApp(10712);
                                    EventTracker.logTypedEvent("Call Blocker", "RemoteIdentifiedCallTimes", "IN_CALL", items1.get(0).type);
                                } else {
                                    ActionDispatcher.dispatchForApp(10710);
                                    EventTracker.logEvent("Call Blocker", "UnIdentifiedCallTimes", "IN_CALL");
                                }

                            }
                        }

                        // Stops at the first matching card; any later card with the same number
                        // keeps its old owner info.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i) != null) {
                                if (!TextUtils.isEmpty(items.get(i).number)) {
                                    if (items.get(i).number.equals(bean.phoneNum)) {
                                        items.get(i).ownerInfo = items1.get(0);
                                        refreshList();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onDataFailed(List<PhoneCacheItem> items1) {
                    if (items1 != null && items1.size() > 0) {

                        if (!hasLocalMark && CallBlockStats.isInCallLoggerEnabled()) {
                            if (items1.get(0) != null) {
                                if (!TextUtils.isEmpty(items1.get(0).type)) {
                                    EventTracker.logTypedEvent("Call Blocker", "RemoteIdentifiedCallTimes", "IN_CALL", items1.get(0).type);
                                    ActionDispatcher.dispatchForApp(10712);
                                } else {
                                    ActionDispatcher.dispatchForApp(10710);
                                    EventTracker.logEvent("Call Blocker", "UnIdentifiedCallTimes", "IN_CALL");
                                }
                            }
                        }

                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i) != null) {
                                if (!TextUtils.isEmpty(items.get(i).number)) {
                                    if (items.get(i).number.equals(bean.phoneNum)) {
                                        items.get(i).ownerInfo = items1.get(0);
                                        refreshList();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * A LinkedHashSet keeps the first of each duplicate in order, with duplicates judged by
     * BlockRecord's equals and hashCode.
     */
    private void removeDuplicates() {
        LinkedHashSet set = new LinkedHashSet(items);
        items.clear();
        items.addAll(set);
    }

    /**
     * Any thread can call this; the adapter is only touched when scrollHandler handles message 1.
     */
    private void refreshList() {
        if (scrollHandler != null) {
            scrollHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the monitor and drops the listener so no call-state events reach the destroyed
        // activity.
        if (callStateMonitor != null) {
            callStateMonitor.stop();
            callStateMonitor.setListener(null);
            callStateMonitor = null;
        }
        ImageLoader.getInstance(getApplicationContext()).release();
    }

    /**
     * Each card action opens its target, removes its card, and closes the screen once items is
     * empty.
     */
    @Override
    public void onDetailsClick(int position, String number) {
        UserPhoneDetailActivity.start(this, number);
        adapter.removeItem(position);
        if (items.size() == 0) {
            finish();
        }
    }

    @Override
    public void onCallNumber(int position, String number) {
        SimUtil.dialNumber(this, number);
        adapter.removeItem(position);
        if (items.size() == 0) {
            finish();
        }
    }

    @Override
    public void onIdentifyCaller(int position) {
        // Enables call blocking before showing the blocking screen.
        CallBlockManager.enable(this);
        BlockCallingActivity.start(this);
        adapter.removeItem(position);
        if (items.size() == 0) {
            finish();
        }
    }

    @Override
    public void onBlockNumber(int position, String number) {
        CallBlockManager.enable(this);
        UserPhoneDetailActivity.startWithRemind(this, number, false);
        new CustomToast(this, 0).show(com.apus.security.R.string.block_success);
        adapter.removeItem(position);
        if (items.size() == 0) {
            finish();
        }
    }

    /**
     * In remind mode, a closing within the leave time (default 8000 ms) counts toward a streak.
     * Two quick closings in a row call the registered callback's onStop and reset the counter, for
     * example 0 to 1 on the first, then onStop and back to 0 on the second. A slower closing just
     * resets the counter.
     */
    @Override
    public void finish() {
        if (remindMode) {
            long reminDialogLeaveTime = BlockPrefs.getLong(getApplicationContext(), "block.remind.dialog.leavetime", 8000L);
            if ((System.currentTimeMillis() - startTime) < reminDialogLeaveTime) {
                int openTimes = BlockCallPrefs.getInt(getApplicationContext(), "key_remind_dialog_open_times", 0);
                if (openTimes >= 1) {
                    BlockCallbackRegistry.getCallback().onStop(this);
                    BlockCallPrefs.setInt(getApplicationContext(), "key_remind_dialog_open_times", 0);
                } else {
                    BlockCallPrefs.setInt(getApplicationContext(), "key_remind_dialog_open_times", openTimes + 1);
                }
            } else {
                BlockCallPrefs.setInt(getApplicationContext(), "key_remind_dialog_open_times", 0);
            }
        }

        super.finish();
    }

    @Override
    public void onBackPressed() {
        EventTracker.logEvent("CallBlockerPopupAfterCall", "Back", null);
        ActionDispatcher.dispatchForApp(10737);
        super.onBackPressed();
    }

    /**
     * Closing from a card runs the remind-mode bookkeeping in finish() and logs the close.
     */
    @Override
    public void onCloseClick() {
        finish();
        EventTracker.logEvent("Call Blocker", "PhoneFinishClose", null);
        ActionDispatcher.dispatchForApp(10724);
    }

    @Override
    public void onEmptyAction() {
    }
}
