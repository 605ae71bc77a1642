/*
 * Shows a bottom popup after a call for the number passed as the "NUMBER" extra. It lists the
 * default block tags in a four-column grid, and also offers block, add-contact and close buttons.
 * Storage work (loading tags, blocking, saving marks) is queued on actionHandler, which runs on
 * the looper from LooperProvider. Results go back through resultHandler to update views or to
 * finish and open the success screen. The flow starts in onCreate, which sends actionHandler
 * message 3 to build the tags; resultHandler message 2 then pushes them into the grid. A
 * CALL_INCOME_OFF broadcast closes the popup at any time.
 */
package com.zaldetec;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.commonlib.recycler.CommonRecyclerView;
import com.apus.security.R;
import com.albeno.plus.process.ProcessBaseActivity;
import com.torteren.block.MarkItemViewFactory;
import com.torteren.block.db.entity.DefaultTag;
import com.torteren.block.db.entity.PhoneMark;
import com.ui.lib.customview.CustomToast;

import taltetra.ActionDispatcher;
import taltetra.BlockTagManager;
import taltetra.BlockNumManager;
import taltetra.CallBean;
import taltetra.CallLogListener;
import taltetra.CallLogQuery;
import taltetra.MarkTagItem;
import taltetra.EventTracker;
import taltetra.ImageLoader;
import taltetra.LooperProvider;
import taltetra.MarkSyncManager;
import taltetra.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhoneBottomMarkActivity extends ProcessBaseActivity implements View.OnClickListener {

    private TextView titleView, talkTimeView, addressView, contactView, blockView;
    private ProgressBar progressBar;
    private CommonRecyclerView recyclerView;
    private View closeView;
    /**
     * Rebuilt by loadMarkItems on actionHandler's looper, then read by the grid callback and by
     * resultHandler message 2.
     */
    private List<MarkTagItem> markItems = new ArrayList<>();
    private String phoneNumber;
    private int animValue;

    /**
     * Message codes: 1 blocks the number, 2 stores the PhoneMark carried in obj, 3 rebuilds the
     * tag list, 4 stores a mark whose type is the feedback string in obj.
     */
    private Handler actionHandler = new Handler(LooperProvider.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    blockNumber();
                    break;
                case 2:
                    final PhoneMark phoneMark = (PhoneMark) msg.obj;
                    // The mark is stored first, so the total count read next already includes it
                    // and is handed to the success screen.
                    new MarkSyncManager().addMark(getApplicationContext(), phoneMark);
                    int count = new MarkSyncManager().getMarkList().size();
                    if (resultHandler != null) {
                        Message message = resultHandler.obtainMessage();
                        message.obj = count;
                        message.what = 3;
                        resultHandler.sendMessage(message);
                    }
                    break;
                case 3:
                    loadMarkItems();
                    break;
                case 4:
                    final String feedback = (String) msg.obj;
                    saveMark(feedback);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created without a looper, so it uses the thread that builds the activity (the main thread).
     * Codes: 1 shows talk time, 2 refreshes the grid, 3 closes and opens the success screen.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String talkTime = (String) msg.obj;
                    setTalkTime(talkTime);
                    break;
                case 2:
                    if (recyclerView != null) {
                        recyclerView.setItemList(markItems);
                        recyclerView.notifyItemsChanged();
                    }
                    break;
                case 3:
                    int count = (Integer) msg.obj;
                    finish();
                    // The count is turned into text by string concatenation; for example, 7 stored
                    // marks become "7".
                    PhoneMarkSuccessActivity.launch(PhoneBottomMarkActivity.this, "", "" + count);
                    break;
                default:
                    break;
            }
        }
    };

    private ValueAnimator.AnimatorUpdateListener animatorListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(final ValueAnimator valueAnimator) {
            int per = (Integer) valueAnimator.getAnimatedValue();
            int current = animValue;
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so the popup closes when the call-off
     * broadcast arrives while it is alive.
     */
    private BroadcastReceiver callOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("CALL_INCOME_OFF".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_phone_bottom_mark);
        int color = getResources().getColor(com.ui.lib.R.color.transparent);
        setStatusBarColor(color);
        // An empty or missing number closes the screen, but finish() does not leave onCreate, so
        // the setup below still runs.
        phoneNumber = getIntent().getStringExtra("NUMBER");
        if (TextUtils.isEmpty(phoneNumber)) {
            finish();
        }
        initViews();
        registerCallOffReceiver();
        if (actionHandler != null) {
            // The tags are built asynchronously, and the progress bar stays until a non-empty list
            // reaches the grid.
            actionHandler.sendEmptyMessage(3);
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
        titleView = (TextView) findViewById(R.id.window_title);
        talkTimeView = (TextView) findViewById(R.id.talk_time);
        progressBar = (ProgressBar) findViewById(R.id.empty_progress);
        recyclerView = (CommonRecyclerView) findViewById(R.id.rlv);
        // Four tag cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setCallback(new CommonRecyclerView.Callback<com.android.commonlib.recycler.RecyclerItem>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup viewGroup, int viewType) {
                return MarkItemViewFactory.createViewHolder(context, viewGroup, viewType);
            }

            @Override
            public void onLoadItems(List<com.android.commonlib.recycler.RecyclerItem> adapterList) {
                // At the first startLoad the list may still be empty; later contents arrive
                // through setItemList in resultHandler message 2.
                adapterList.addAll(markItems);
            }

            @Override
            public void onLoadFinished() {
                super.onLoadFinished();
                // The spinner is hidden only once at least one tag exists; an empty tag list keeps
                // it visible.
                if (markItems.size() > 0) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        recyclerView.startLoad();
        closeView = findViewById(R.id.window_close);
        addressView = (TextView) findViewById(R.id.address);
        contactView = (TextView) findViewById(R.id.tv_contact);
        blockView = (TextView) findViewById(R.id.tv_block);
        blockView.setOnClickListener(this);
        contactView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        setTitle(phoneNumber);
        loadTalkTime(phoneNumber);
    }

    @Override
    public void onClick(View v) {
        // The block and contact buttons reuse itemListener with the codes "-2" and "-3" and type
        // 4, so they share its logging and dispatch.
        int id = v.getId();
        if (id == R.id.window_close) {
            EventTracker.logEvent("CallBlockerMarkPopupAfterCall", "Close", null);
            finish();
        }
        if (id == R.id.tv_block) {
            itemListener.onContact("-2", "", 4, "");
        }
        if (id == R.id.tv_contact) {
            itemListener.onContact("-3", "", 4, "");
        }
    }

    private void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private void setTalkTime(String time) {
        if (talkTimeView != null) {
            talkTimeView.setText(time);
        }
    }

    /**
     * Routes by tag code. "10002" opens manual input without logging; "-2" blocks; "-3" adds a
     * contact; "10001" saves feedback; any other code is built into a full PhoneMark. Each branch
     * returns so that only one action runs.
     */
    private MarkTagItem.ContactCallback itemListener = new MarkTagItem.ContactCallback() {
        @Override
        public void onContact(String num, String name, int type, String desc) {
            if (num.equals("10002")) {
                PhoneInputMarkActivity.launch(PhoneBottomMarkActivity.this, phoneNumber);
                finish();
                return;
            }

            logClick(num);

            if (num.equals("-2")) {
                if (actionHandler != null) {
                    actionHandler.sendEmptyMessage(1);
                    // The toast appears as soon as the block is queued, before blockNumber
                    // actually runs on actionHandler's looper.
                    new CustomToast(getApplicationContext(), 0).show(R.string.block_success);
                }
                return;
            }

            if (num.equals("-3")) { // 跳转到添加联系人
                // Opens the system insert-contact screen with the number in the "phone" extra,
                // then closes this popup with the slide-out animation.
                Intent intent = new Intent(Intent.ACTION_INSERT,
                        Uri.withAppendedPath(Uri.parse("content://com.android.contacts"),
                                "contacts"));
                intent.setType("vnd.android.cursor.dir/person");
                intent.setType("vnd.android.cursor.dir/contact");
                intent.setType("vnd.android.cursor.dir/raw_contact");
                intent.putExtra("phone", phoneNumber);
                startActivity(intent);
                finish();
                overridePendingTransition(com.torteren.block.R.anim.bottom_activity_out, 0);
                return;
            }

            // The code itself is passed as the feedback, so saveMark stores a mark of type "10001"
            // with danger level 1.
            if (num.equals("10001")) {
                if (actionHandler != null) {
                    Message msg = actionHandler.obtainMessage();
                    msg.what = 4;
                    msg.obj = num;
                    actionHandler.sendMessage(msg);
                }
                return;
            }

            // The arguments are reordered into buildMark: type becomes the danger level, name
            // becomes the mark text, num becomes the type, and desc becomes the image. For
            // example, ("5", "Spam", 2, "icon") stores danger 2, text "Spam", type "5" and image
            // "icon".
            if (actionHandler != null) {
                Message msg = actionHandler.obtainMessage();
                msg.what = 2;
                msg.obj = buildMark(type, name, num, desc);
                actionHandler.sendMessage(msg);
            }
        }
    };

    /**
     * The block and add-contact codes log their own event and dispatch; every other code logs a
     * "Mark" event with the code attached.
     */
    private void logClick(String num) {
        switch (num) {
            case "-2":
                EventTracker.logEvent("CallBlockerMarkPopupAfterCall", "Block", null);
                ActionDispatcher.dispatchForApp(10683);
                break;
            case "-3":
                EventTracker.logEvent("CallBlockerMarkPopupAfterCall", "AddContant", null);
                ActionDispatcher.dispatchForApp(10693);
                break;
            default:
                EventTracker.logEvent("CallBlockerMarkPopupAfterCall", "Mark", null, num);
                break;
        }
    }


    /**
     * Runs on actionHandler's looper. It fixes the danger level at 1 and the image to empty,
     * stores the mark, and then reports the new total exactly as actionHandler message 2 does.
     */
    private void saveMark(String feedback) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        PhoneMark phoneMark = new PhoneMark();
        phoneMark.countryCode = PhoneNumberUtils.getRegion(phoneNumber);
        phoneMark.num = phoneNumber;
        phoneMark.type = feedback;
        phoneMark.dangerLevel = 1;
        phoneMark.img = "";
        phoneMark.language = Locale.getDefault().getLanguage();
        phoneMark.version = 1;
        phoneMark.udpateTime = System.currentTimeMillis();
        new MarkSyncManager().addMark(getApplicationContext(), phoneMark);
        int count = new MarkSyncManager().getMarkList().size();

        if (resultHandler != null) {
            Message message = resultHandler.obtainMessage();
            message.obj = count;
            message.what = 3;
            resultHandler.sendMessage(message);
        }
    }

    /**
     * Runs on actionHandler's looper, passing 2 as the second argument to addNumber. It then
     * closes the popup with the same slide-out animation used elsewhere.
     */
    private void blockNumber() {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        new BlockNumManager().addNumber(phoneNumber, 2);
        finish();
        overridePendingTransition(com.torteren.block.R.anim.bottom_activity_out, 0);
    }

    /**
     * Only the first returned call-log record is used. The text is posted through resultHandler
     * because the callback thread is not fixed here.
     */
    private void loadTalkTime(final String number) {
        CallLogQuery.queryCallLogPage(getApplicationContext(), new CallLogListener() {
            @Override
            public void onCallLogLoaded(List<CallBean> records) {
                if (records != null && records.size() > 0) {
                    CallBean bean = records.get(0);
                    // The talk-time label, a space, then the record's duration.
                    String talkTime = getString(com.torteren.block.R.string.talk_time) + " " + bean.duration;
                    if (resultHandler != null) {
                        Message message = resultHandler.obtainMessage();
                        message.what = 1;
                        message.obj = talkTime;
                        resultHandler.sendMessage(message);
                    }
                }
            }
        }, number, 0, 1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide-out animation to the back-button exit as well.
        overridePendingTransition(com.torteren.block.R.anim.bottom_activity_out, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void registerCallOffReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("CALL_INCOME_OFF");
        registerReceiver(callOffReceiver, filter);
    }

    /**
     * Clears queued messages on both handlers so pending work does not reach a destroyed activity.
     * unregisterReceiver throws if the receiver is not registered, hence the catch.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageLoader.getInstance(getApplicationContext()).release();
        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }
        if (actionHandler != null) {
            actionHandler.removeCallbacksAndMessages(null);
        }
        try {
            if (callOffReceiver != null) {
                unregisterReceiver(callOffReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called for actionHandler message 3. Each default tag becomes a type-1 item wired to
     * itemListener, and the grid is refreshed through resultHandler message 2.
     */
    private void loadMarkItems() {
        markItems.clear();
        List<DefaultTag> mMarkTags = BlockTagManager.getInstance().getDefaultTags();
        for (DefaultTag tag : mMarkTags) {
            MarkTagItem contactItem = new MarkTagItem();
            contactItem.type = 1;
            contactItem.entity = tag;
            contactItem.listener = itemListener;
            markItems.add(contactItem);
        }

        if (resultHandler != null) {
            resultHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Parameter names do not match their targets: level becomes dangerLevel, desc becomes
     * markText, num becomes type, and tag becomes img. The number and region always come from
     * phoneNumber.
     */
    private PhoneMark buildMark(int level, String desc, String num, String tag) {
        PhoneMark mark = new PhoneMark();
        mark.countryCode = PhoneNumberUtils.getRegion(phoneNumber);
        mark.num = phoneNumber;
        mark.dangerLevel = level;
        mark.markText = desc;
        mark.type = num;
        mark.img = tag;
        mark.language = Locale.getDefault().getLanguage();
        mark.version = 1;
        mark.udpateTime = System.currentTimeMillis();
        return mark;
    }
}
