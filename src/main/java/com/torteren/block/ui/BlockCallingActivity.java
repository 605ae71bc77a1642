/*
 * Runs the call-blocker screen: a collapsing header shows whether blocking is on, and two tabs
 * below hold the intercepted-call log and the block settings. On create, initViews ends in
 * checkPermissions. When the phone permissions are held, the header is painted from
 * CallBlockManager's state. When they are missing, the tabs are locked and a runtime request
 * starts, and its callback leads to onPermissionsReady. Turning protection on runs a chain of
 * animations linked by listeners and by uiHandler messages 1, 2 and 3, which ends by recoloring
 * the header to the opened color. Preference keys and the flags successShown, onresume and
 * grantedCount carry state between these steps and across visits.
 */
package com.torteren.block.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.plus.process.ProcessBaseAppCompatActivity;
import com.k.permission.PermissionCallback;
import com.k.permission.PermissionConfig;
import com.k.permission.PermissionRequest;
import com.k.permission.PermissionUtils;
import com.k.permission.PermissionWatcher;
import com.torteren.block.BlockCallbackRegistry;
import com.torteren.block.CallBlockManager;
import com.torteren.block.R;
import com.torteren.block.ui.view.DunPaiView;
import com.torteren.block.ui.view.RectTranlateView;
import com.torteren.block.ui.view.TipsDisplayView;
import org.solrirel.litebrowser.widgets.ViewPagerDisableScroll;
import com.ui.lib.customview.CustomToast;

import taltetra.ActionDispatcher;
import taltetra.EventTracker;
import taltetra.VersionUtils;
import taltetra.TabPagerAdapter;
import taltetra.BlockCallPrefs;
import taltetra.BlockNumManager;
import taltetra.CallBlockFragment;
import taltetra.CallLogFragment;
import taltetra.AddNumberDialog;
import taltetra.ManualInputDialog;
import taltetra.CallBlockPermissionDialog;
import taltetra.DayCounter;
import taltetra.PermissionHelper;
import taltetra.GdprUtils;
import taltetra.AnimUtils;
import taltetra.DensityUtils2;
import taltetra.DialogManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class BlockCallingActivity extends ProcessBaseAppCompatActivity implements View.OnClickListener {
    private View settingView;
    private View addNumberView;
    private View backView;


    /**
     * Checked in this order by the permission callback, which treats index 2 (READ_CONTACTS) as
     * optional: its result is ignored, and the screen can become ready without it.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS};
    private TextView titleView;
    private View circlePhoneView;

    private CallBlockPermissionDialog guideDialog;

    private TextView openButton;
    private TextView statusView;

    private AppBarLayout appBarLayout;
    private ImageView shieldView;
    private ImageView fillPhoneView;
    private DunPaiView dunPaiView;
    private View popBackgroundView;
    private TipsDisplayView tipsView;

    private View openedView;
    private TextView openDateContentView;

    private View closedView;
    /**
     * Header colors for the two states, parsed in onCreate before initViews runs, because
     * initViews ends in checkPermissions, which may already paint with them.
     */
    private int closedColor;
    private int openedColor;
    private RectTranlateView rectAnimatorView;
    private CollapsingToolbarLayout collapsingToolbar;
    private View toolbarView;
    private View statusBarView;

    /**
     * Holds the shrink set from the latest startCloseAnimation call.
     */
    private AnimatorSet currentAnimator;
    private TabLayout tabLayout;
    private ViewPagerDisableScroll viewPager;

    private CallLogFragment interceptListFragment;
    List<Fragment> fragments;
    List<String> tabTitles;

    ObjectAnimator fadeInAnimator;
    ObjectAnimator blinkAnimator;
    private String statisticSource;
    private ManualInputDialog blockNumberDialog;
    private AddNumberDialog addNumberDialog;
    private TabPagerAdapter pagerAdapter;
    private BroadcastReceiver globalReceiver;

    private boolean successShown;
    private boolean permissionRequestPending;
    private boolean pendingAccessCheck;
    private com.albeno.security.pro.guide.GuideTip guideTip;
    private int grantedCount;


    /**
     * Steps of the enable animation chain. Message 3 comes from updateOpenState and starts the
     * whole chain. Message 1 is posted 600 ms into the phone fade-in and grows the dunPai view.
     * Message 2 is posted 1000 ms after the dunPai growth starts and pulses the shield. The
     * no-argument Handler binds to the looper of the thread building the activity, so these run on
     * the UI thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    buildDunPaiAnimator().start();
                    dunPaiView.startAnim();
                    break;
                case 2:
                    buildPulseAnimator().start();
                    break;
                case 3:
                    startCloseAnimation();
                    break;
            }
        }
    };
    /**
     * Local broadcast receiver registered in onCreate and unregistered in onDestroy. It enables
     * blocking the way onOpenClicked does, but starts the close animation only while the closed
     * panel is still visible, so a repeat broadcast does not replay it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("request_callblock".equals(intent.getAction())) {
                if (closedView.getVisibility() == View.VISIBLE) {
                    startCloseAnimation();
                }
                closedView.setVisibility(View.GONE);
                setScrimColor(openedColor);
                CallBlockManager.enable(getApplicationContext());
                // Stores the enable time that updateGuardText counts protected days from.
                BlockCallPrefs.setLong(BlockCallingActivity.this, "key_guard_open", System.currentTimeMillis());
            }
        }
    };

    /**
     * One-shot guard for pulseView. It is reset to true at each pulse and cleared after the first
     * style switch, so later update ticks do not repeat it.
     */
    private boolean flipPending = true;

    /**
     * Last link of the chain: when the rectangle translation ends, the header color animation
     * starts.
     */
    RectTranlateView.AnimatorEndListener rectAnimatorEndListener = new RectTranlateView.AnimatorEndListener() {
        @Override
        public void onAnimatorEnd() {
            buildColorAnimator().start();
        }

    };
    private ManualInputDialog.ManualInputListener blockNumberListener = new ManualInputDialog.ManualInputListener() {
        @Override
        public void onSubmit(String number) {
            // Type 4 marks a manually typed number, and recordBlock logs it as "input". The save
            // runs in the background, so the toast below appears before the number is stored.
            saveBlockedNumber(number, 4);
            DialogManager.dismiss(blockNumberDialog);
            (new CustomToast(getApplicationContext(), 0)).show(R.string.block_success);
            EventTracker.logEvent("CallBlockerBlockListPage", "Block", "CallBlockerBlockListPagePopup");
            ActionDispatcher.dispatchForApp(10683);
        }


        @Override
        public void onCancel() {
            DialogManager.dismiss(blockNumberDialog);
        }
    };

    private AddNumberDialog.AddNumberListener addNumberListener = new AddNumberDialog.AddNumberListener() {
        @Override
        public void onAddFromContacts() {
            // Opens the number picker. Picked numbers are handled there, not in this listener.
            NumberListActivity.launch(BlockCallingActivity.this, 1);
            DialogManager.dismiss(addNumberDialog);
            EventTracker.logEventWithSource("CallBlockerBlockListPage", "AddBlock", null,"Contacts");
            ActionDispatcher.dispatchForApp(10686);
        }

        @Override
        public void onAddFromInput() {
            // Opens the manual entry dialog before this chooser closes.
            showBlockNumberDialog();
            DialogManager.dismiss(addNumberDialog);
            EventTracker.logEventWithSource("CallBlockerBlockListPage", "AddBlock",null,"input");
            ActionDispatcher.dispatchForApp(10715);

        }

        @Override
        public void onCancel() {
            DialogManager.dismiss(addNumberDialog);
        }
    };

    /**
     * Set when the user is sent to the app's system settings page. The next onResume reads it once
     * and clears it.
     */
    private boolean onresume = false;
    private boolean addNumberDialogShown = false;
    /**
     * Listener for the permission guide dialog: close leaves the screen, open re-runs the
     * permission request, and later only hides the dialog.
     */
    CallBlockPermissionDialog.PhonePermissionListener permissionDialogListener = new CallBlockPermissionDialog.PhonePermissionListener() {
        @Override
        public void onClose() {
            DialogManager.dismiss(guideDialog);
            finish();
        }

        @Override
        public void onOpen() {
            // Cleared before the request so that the dialog path is not treated as the automatic
            // first request.
            permissionRequestPending = false;
            requestPermissionsWithCheck();
        }

        @Override
        public void onLater() {
            DialogManager.dismiss(guideDialog);
        }
    };


    /**
     * Does nothing for a null context. A non-Activity context has no task to join, so Android
     * requires FLAG_ACTIVITY_NEW_TASK there.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }

        Intent starter = new Intent(context, BlockCallingActivity.class);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    /**
     * Same as start, but passes a source tag that onCreate reads into statisticSource for event
     * logging. An empty tag becomes "Call Blocker".
     */
    public static void startFromSource(Context context, String fromSource) {

        if (context == null) {
            return;
        }
        Intent starter = new Intent(context, BlockCallingActivity.class);
        starter.putExtra("key_statistic_constants_from_source",fromSource);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GDPR utilities are set up first, before any event below is logged.
        GdprUtils.init(getApplicationContext());
        setContentView(R.layout.activity_calling_block);
        // Resets the notification counter named by the "from" extra before the UI is built.
        handleIntent(getIntent());
        closedColor = Color.parseColor("#FFFF6800");
        openedColor = Color.parseColor("#FF0034B7");

        // initViews must run before updateGuardText and the status bar sizing, because both use
        // views it looks up.
        initViews();
        // On the first visit only, the start time is recorded. updateGuardText counts days from it
        // while protection has never been enabled.
        boolean isFirst = BlockCallPrefs.getBoolean(this, "key_guard_first", true);
        if (isFirst) {
            BlockCallPrefs.setBoolean(this, "key_guard_first", false);
            BlockCallPrefs.setLong(this, "key_start_guard_time", System.currentTimeMillis());
            BlockCallPrefs.setLong(this, "key_pending_mark_time", System.currentTimeMillis());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 沉浸式状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 需要同时添加这个
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
            }
            // With a translucent status bar the content draws underneath it, so statusBarView is
            // sized to the bar's height and acts as a colored spacer.
            int statusBarHeight = DensityUtils2.getStatusBarHeight(this);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) statusBarView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            statusBarView.setLayoutParams(layoutParams);
            statusBarView.setVisibility(View.VISIBLE);

        }
        registerCallBlockReceiver();
        updateGuardText();
        EventTracker.logEvent("Call Blocker", "Open", null);
        // Re-read here so that a missing tag falls back to "Call Blocker" before the feature-enter
        // event is logged.
        statisticSource = getIntent().getStringExtra("key_statistic_constants_from_source");
        if (TextUtils.isEmpty(statisticSource)) {
            statisticSource = "Call Blocker";
        }
        EventTracker.logFeatureEnter("Call Blocker", "Activity", statisticSource,"SecondaryFeatures");
    }

    /**
     * Clears only the notification counter that matches the "from" extra ("block", "miss" or
     * "pending"). Other values and a missing extra change no counter. onNewIntent also calls this.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            String from = intent.getStringExtra("from");
            statisticSource = intent.getStringExtra("key_statistic_constants_from_source");
            if (!TextUtils.isEmpty(from) && from.equals("block")) {
                BlockCallPrefs.setInt(CallBlockManager.getAppContext(), "key_number_block_notifiction", 0);
            }
            if (!TextUtils.isEmpty(from) && from.equals("miss")) {
                BlockCallPrefs.setInt(CallBlockManager.getAppContext(), "key_number_miss_notifiction", 0);
            }
            if (!TextUtils.isEmpty(from) && from.equals("pending")) {
                BlockCallPrefs.setInt(CallBlockManager.getAppContext(), "key_number_pendingmark_notifiction", 0);
            }
        }
    }

    private void initViews() {
        statusBarView = findViewById(R.id.status_bar);

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        shieldView = (ImageView) findViewById(R.id.dunpai_shield);

        rectAnimatorView = (RectTranlateView) findViewById(R.id.rect_animator);
        rectAnimatorView.setAnimatorEndListener(rectAnimatorEndListener);

        fillPhoneView = (ImageView) findViewById(R.id.iv_fill_phone);
        dunPaiView = (DunPaiView) findViewById(R.id.dp_view);
        viewPager = (ViewPagerDisableScroll) findViewById(R.id.viewpager);
        popBackgroundView = findViewById(R.id.pop_background_view);
        tipsView = (TipsDisplayView) findViewById(R.id.tips_display);
        openButton = (TextView) findViewById(R.id.open);
        openedView = findViewById(R.id.opened);
        openDateContentView = (TextView) findViewById(R.id.opend_date_content);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.top);
        closedView = findViewById(R.id.closed);
        circlePhoneView = findViewById(R.id.circle_phone);
        titleView = (TextView) findViewById(R.id.title_name);
        // Joins two resource strings with " & " through the %s placeholder, so strings "A" and "B"
        // give the title "A & B".
        titleView.setText(String.format(Locale.US, this.getString(R.string.caller_assistant) + "%s" + getString(R.string.block), " & "));
        toolbarView = findViewById(R.id.toolbar);
        statusView = (TextView) findViewById(R.id.status);


        openButton.setOnClickListener(this);
        setupTipsView();

        backView = findViewById(R.id.back);
        addNumberView = findViewById(R.id.add_intercept_number);
        addNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddNumberDialog();

            }
        });
        // Posted so the padding is applied after setupWithViewPager below has created the tab
        // views.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabPadding(tabLayout, BlockCallingActivity.this, 60, 60);
            }
        });
        settingView = findViewById(R.id.setting);
        backView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        fragments = new ArrayList<>();

        // The fragment order must match the tab titles and the onPageSelected positions: 0 is the
        // intercept log and 1 is the block settings.
        interceptListFragment = CallLogFragment.newInstance();
        fragments.add(interceptListFragment);
        fragments.add(CallBlockFragment.newInstance());
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.intercept_list));
        tabTitles.add(getString(R.string.block));
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setDisableScroll(false);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        EventTracker.logEvent("Call Blocker", "Call Log", null);
                        ActionDispatcher.dispatchForApp(10682);

                        // The add-number button is shown only on the log tab.
                        addNumberView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        EventTracker.logEvent("Call Blocker", "Block Setting", null);
                        ActionDispatcher.dispatchForApp(10684);
                        addNumberView.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs once after the first layout and gives the log fragment the app bar's measured
        // height as its top offset. The listener removes itself so later layouts don't repeat the
        // call.
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                interceptListFragment.setTopOffset(appBarLayout.getHeight());
                appBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Runs last, because the permission check paints the views and locks the tabs set up
        // above.
        checkPermissions();
    }

    /**
     * Built once on first use and then reused for each later show.
     */
    private void showAddNumberDialog() {
        if (addNumberDialog == null) {
            addNumberDialog = new AddNumberDialog(this);
            addNumberDialog.setTitleText(this.getResources().getString(R.string.add_intercept_number))
                    .showContactsOption().showInputOption().showCancelOption().setListener(addNumberListener).applyLayout();
        }
        DialogManager.show(addNumberDialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 refreshes the call log only when the result is OK and the returned
        // "add_block_phone_list" extra is non-empty.
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                if (!TextUtils.isEmpty(data.getStringExtra("add_block_phone_list"))) {
                    Intent intent = new Intent();
                    // Setting the package keeps this refresh broadcast inside the app.
                    intent.setPackage(getPackageName());
                    intent.setAction("CALL_LOG_FRAGMENT_REFRESH_CALLLOG");
                    sendBroadcast(intent);
                }
            }
        }

    }

    private void showBlockNumberDialog() {
        if (blockNumberDialog == null) {
            blockNumberDialog = new ManualInputDialog(this);
            blockNumberDialog.setListener(blockNumberListener);
            // Built lazily with the number listener and kept for reuse.
            blockNumberDialog.setInputMode(2);
        }
        DialogManager.show(blockNumberDialog);
    }

    /**
     * recordBlock runs on a bolts background thread. The refresh broadcast is sent on the UI
     * thread only after the save succeeds, and a thrown error skips it.
     */
    private void saveBlockedNumber(final String number, final int type) {
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                recordBlock(number, type);
                return null;
            }
        }).onSuccess(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                Intent intent = new Intent();
                intent.setPackage(getPackageName());
                intent.setAction("CALL_LOG_FRAGMENT_REFRESH_CALLLOG");
                sendBroadcast(intent);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Stores the number through a new BlockNumManager. It logs the source only for type 4 (input)
     * and type 1 (Contacts); other types are stored without an event.
     */
    private void recordBlock(String number, int type) {
        BlockNumManager callblockmanager = new BlockNumManager();
        callblockmanager.addNumber(number, type);
        switch (type) {
            case 4:
                EventTracker.logEventWithSource("CallBlockerBlockListPage", "Block", null,"input");
                break;
            case 1:
                EventTracker.logEventWithSource("CallBlockerBlockListPage", "Block", null,"Contacts");
                break;
        }
    }

    private void registerCallBlockReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("request_callblock");

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, intentFilter);
    }


    /**
     * After a trip to the settings page, the permissions are checked again. If they are held the
     * screen completes; if not, the guide dialog comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (onresume) {
            DialogManager.dismiss(guideDialog);
            onresume = false;

            if (PermissionHelper.hasPhonePermissions(this)) {
                onPermissionsReady();
            } else {
                showGuideDialog();
            }
        }
    }

    /**
     * Protected days: while key_guard_open is 0 they run from key_start_guard_time; otherwise the
     * stored key_guard_day is added to the days since enabling. For example, key_guard_day 2 plus
     * 3 counted days shows 5.
     */
    private void updateGuardText() {
        long open_time_string = System.currentTimeMillis();
        int recover_day = 0;
        recover_day = BlockCallPrefs.getInt(this, "key_guard_day", 0);
        long open_time = BlockCallPrefs.getLong(this, "key_guard_open", 0L);

        int days = 0;
        if (0 == open_time) {
            long start_guard_time = BlockCallPrefs.getLong(this, "key_start_guard_time", 0L);
            days = DayCounter.daysBetween(start_guard_time, open_time_string, false);
        } else {
            days = recover_day + DayCounter.daysBetween(open_time, open_time_string, true);
        }
        // 至少显示一天
        if (days == 0) {
            days = 1;
        }
        int numbers = 0;
        numbers = BlockCallPrefs.getInt(getApplicationContext(), "key_recognition_number_count", 0);
        // With no recognised numbers a fixed protection message is shown. Otherwise the count and
        // the days fill the format, so 4 numbers over 1 day pass "4" and "1".
        if (numbers < 1) {
            openDateContentView.setText(R.string.phone_protect_ing_and_call_safety);
        } else {
            openDateContentView.setText(String.format(Locale.US, BlockCallingActivity.this.getString(R.string.find_phone_number_and_protect_phone), String.valueOf(numbers), String.valueOf(days)));

        }
    }

    /**
     * The two tips flip in the header; buildFadeInAnimator starts the flipping and
     * buildColorAnimator stops it.
     */
    private void setupTipsView() {
        List<String> tipList = new ArrayList<String>();
        tipList.add(getString(R.string.to_open_phone_protect));
        tipList.add(getString(R.string.phone_protect_ing_and_call_safety));
        tipsView.setTips(tipList);
    }

    /**
     * Reads TabLayout's private tab strip field by reflection (slidingTabIndicator in design 28). getDeclaredField only finds fields
     * declared on the runtime class itself. Each tab gets zero width and weight 1, so the tabs
     * share the strip equally, and the dip margins are converted by DensityUtils2.dip2px.
     */
    public static void setTabPadding(TabLayout tabLayout, Context mContext, int leftDip, int rightDip) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
            tabStrip.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        LinearLayout layout = null;
        try {
            if (tabStrip != null) {
                // The tab strip is the LinearLayout that holds one child view per tab.
                layout = (LinearLayout) tabStrip.get(tabLayout);
            }
            for (int i = 0; i < layout.getChildCount(); i++) {
                View tabView = layout.getChildAt(i);

                tabView.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params.setMargins(DensityUtils2.dip2px(mContext.getApplicationContext(), leftDip), 0, DensityUtils2.dip2px(mContext.getApplicationContext(), rightDip), 0);
                tabView.setLayoutParams(params);
                tabView.invalidate();
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The status comes from key_first_open_call_block. When it is false (the first visit with
     * permissions), the flag is set, blocking is enabled and the close animation is queued right
     * away. When it is true, the header just reflects CallBlockManager's current state. The button
     * and status text are set to their closed-state strings first in both cases.
     */
    private void updateOpenState(boolean status) {
        openButton.setText(this.getString(R.string.string_open));
        statusView.setText(this.getString(R.string.phone_protect_closed));
        if (!status) {
            BlockCallPrefs.setBoolean(getApplicationContext(), "key_first_open_call_block", true);
            CallBlockManager.enable(getApplicationContext());
            //改变背景颜色
            collapsingToolbar.setBackgroundResource(R.drawable.shape_block_call_closed);
            setScrimColor(closedColor);
            View statusBarView = this.statusBarView;
            if (statusBarView != null) {
                statusBarView.setBackgroundColor(closedColor);
            }
            //立即进行收缩动画
            uiHandler.sendEmptyMessage(3);
        } else {
            boolean open = CallBlockManager.isEnabled(this.getApplicationContext());
            if (open) {
                showOpenedState();
            } else {
                showClosedState();
            }
        }
    }

    /**
     * With phone permissions, the open state follows the first-open flag. Without them, the flag
     * is reset to false, so the first check after permissions arrive takes the auto-enable path in
     * updateOpenState. The tabs are also locked, the closed visuals are shown, and the runtime
     * request starts.
     */
    private void checkPermissions() {
        boolean firstOpen = BlockCallPrefs.getBoolean(this.getApplicationContext(), "key_first_open_call_block", false);
        if (PermissionHelper.hasPhonePermissions(this.getApplicationContext())) {
            updateOpenState(firstOpen);
        } else {
            BlockCallPrefs.setBoolean(this.getApplicationContext(), "key_first_open_call_block", false);

            openButton.setText(this.getString(R.string.allow_access));
            statusView.setText(String.format(Locale.US, this.getString(R.string.need_your_permissions_to_work), this.getString(R.string.call_block)));
            setTabsEnabled(false);
            showClosedState();

            permissionRequestPending = true;
            requestPermissionsWithCheck();
        }
    }

    /**
     * Unregisters globalReceiver if one is set, ignores any exception from the call, and clears
     * the field only on success.
     */
    private void unregisterLocalReceiver() {

        BroadcastReceiver registered = globalReceiver;
        if (registered != null) {
            try {
                unregisterReceiver(registered);
                globalReceiver = null;
            } catch (Exception e) {

            }
        }
    }

    /**
     * The content scrim is the color CollapsingToolbarLayout shows once it collapses. The call is
     * skipped until the layout is found.
     */
    private void setScrimColor(int color) {
        if (collapsingToolbar != null) {
            collapsingToolbar.setContentScrimColor(color);
        }
    }

    /**
     * Opened visuals: the blue phone, the opened panel and the dunPai opened style, with the
     * shield alpha loop started.
     */
    private void showOpenedState() {
        if (collapsingToolbar != null) {
            collapsingToolbar.setBackgroundResource(R.drawable.shape_block_call_opened);
        }
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(openedColor);
        }
        if (toolbarView != null) {
            toolbarView.setBackgroundColor(openedColor);
        }
        circlePhoneView.setVisibility(View.GONE);
        if (openedView != null) {
            openedView.setVisibility(View.VISIBLE);
        }
        dunPaiView.setVisibility(View.VISIBLE);
        dunPaiView.startAnim();
        dunPaiView.showOpened();
        shieldView.setVisibility(View.VISIBLE);
        buildShieldAnimator().start();
        fillPhoneView.setVisibility(View.VISIBLE);
        fillPhoneView.setImageResource(R.drawable.phone_fill_blue);
        setScrimColor(openedColor);
    }


    /**
     * Closed visuals: the same views as the opened state but with the white phone, the closed
     * panel and the closed color, and without calling showOpened.
     */
    private void showClosedState() {
        if (collapsingToolbar != null) {
            collapsingToolbar.setBackgroundResource(R.drawable.shape_block_call_closed);
        }
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(closedColor);
        }
        if (toolbarView != null) {
            toolbarView.setBackgroundColor(closedColor);
        }
        circlePhoneView.setVisibility(View.GONE);
        if (closedView != null) {
            closedView.setVisibility(View.VISIBLE);
        }
        dunPaiView.setVisibility(View.VISIBLE);
        dunPaiView.startAnim();
        shieldView.setVisibility(View.VISIBLE);
        fillPhoneView.setVisibility(View.VISIBLE);
        fillPhoneView.setImageResource(R.drawable.phone_fill_white);
        buildShieldAnimator().start();
        setScrimColor(closedColor);
    }

    /**
     * Acts only when VersionUtils reports that runtime permissions are needed, and only while the
     * phone permissions are missing. grantedCount is reset so that each request counts its grants
     * from zero.
     */
    private void requestPermissionsWithCheck() {
        if (VersionUtils.needsRuntimePermissions()) {

            grantedCount = 0;
            List<PermissionRequest> permissionRequests = new ArrayList<>();
            for (String name : PERMISSIONS) {
                PermissionRequest permissionRequest = new PermissionRequest(name);
                permissionRequest.forceRequest = false;
                permissionRequests.add(permissionRequest);
            }

            final int count = permissionRequests.size();

            if (!PermissionHelper.hasPhonePermissions(this)) {
                // 第一次申请打那个全部权限
                PermissionUtils.requestPermissions(this, new PermissionConfig.Builder().setRequestAll(true).setPermissions(permissionRequests).build(), new PermissionCallback() {

                    @Override
                    public void onPermissionResult(String permissionName, boolean permissionGranted) {
                        // 处理完一次
                        if (PERMISSIONS[2].equalsIgnoreCase(permissionName)) {
                            return;
                        }
                        // A denied phone permission brings back the guide dialog and a failure
                        // toast.
                        if (!permissionGranted) {
                            showGuideDialog();

                            if (grantedCount < count) {
                                (new CustomToast(getApplicationContext(), 0)).show(R.string.usage_access_permission_fail_toast);
                            }
                        }

                        // The first denial sets this preference, so a later settings request opens
                        // the system page instead of only showing a toast.
                        if (!permissionGranted && !PrefsUtils.getBoolean(getApplicationContext(), "sp_key_show_phone_setting_guide", false)) {
                            PrefsUtils.setBoolean(getApplicationContext(), "sp_key_show_phone_setting_guide", true);
                        }
                    }

                    @Override
                    public void onPermissionGranted(String permissionName) {
                        // Ready when all three permissions are granted, or when two are granted
                        // and contacts is not. For example, phone state and call phone granted
                        // with contacts denied gives 2, which equals count - 1, with no contacts
                        // permission, so the screen proceeds.
                        grantedCount = grantedCount + 1;
                        if (grantedCount == count) {
                            onPermissionsReady();
                        } else if (grantedCount == (count - 1) && !PermissionHelper.hasContactsPermission(BlockCallingActivity.this)) {
                            onPermissionsReady();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onRequestSettings(final PermissionRequest permission) {

                        // On the first settings request only the preference is set and a toast is
                        // shown. After that, the app's details page opens, onresume is flagged for
                        // the return, and a watcher restarts this screen once the phone
                        // permissions are granted.
                        if (PrefsUtils.getBoolean(getApplicationContext(), "sp_key_show_phone_setting_guide", false)) {

                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                            onresume = true;
                            PermissionWatcher.getInstance().startWatching(getApplicationContext(), PermissionHelper.getPhonePermissions(), new com.k.permission.PermissionGrantListener() {
                                @Override
                                public void onPermissionsGranted(String[] grantedPermissions) {
                                    start(BlockCallingActivity.this);
                                }
                            });

                            // Waits 200 ms and then shows a guide tip for the requested permission
                            // over the settings page, dismissing any earlier tip first.
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (guideTip != null)
                                        guideTip.dismiss();
                                    String message = null;
                                    message = PermissionHelper.getPermissionGuide(getApplicationContext(), permission);
                                    guideTip = com.albeno.security.pro.guide.GuideTips.show(BlockCallingActivity.this, message);
                                }
                            }, 200);
                        } else {
                            PrefsUtils.setBoolean(getApplicationContext(), "sp_key_show_phone_setting_guide", true);
                            (new CustomToast(getApplicationContext(), 0)).show(R.string.usage_access_permission_fail_toast);
                        }
                    }
                });
            }
        }
    }

    /**
     * The guide dialog is always dismissed. successShown keeps the success toast and refresh to
     * one run per activity instance.
     */
    private void onPermissionsReady() {
        if (guideDialog != null && guideDialog.isShowing()) {
            DialogManager.dismiss(guideDialog);
        }
        if (successShown) {
            return;
        }
        showSuccessAndRefresh();
    }

    /**
     * Unlocks the tabs and refreshes the log. onOpenClicked then enables blocking and starts the
     * animation, since permissions are now held, and checkPermissions repaints the header text.
     * successShown is set last.
     */
    private void showSuccessAndRefresh() {
        (new CustomToast(getApplicationContext(), 0)).show(R.string.toast_permission_success);

        setTabsEnabled(true);
        final Intent intent2 = new Intent();
        intent2.setPackage(getPackageName());
        intent2.setAction("CALL_LOG_FRAGMENT_REFRESH_CALLLOG");

        sendBroadcast(intent2);
        onOpenClicked();
        checkPermissions();
        successShown = true;
    }

    /**
     * The shield scales from 0 with two dips to 0.9 over 1000 ms. When the X scale ends, the
     * rectangle translation starts, and its end listener triggers the color change.
     */
    private AnimatorSet buildPulseAnimator() {
        if (shieldView == null) {
            return null;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = AnimUtils.ofFloat(shieldView, View.SCALE_X, 0f, 1f, 0.9f, 1f, 0.9f, 1f);
        ObjectAnimator scaleYAnimator = AnimUtils.ofFloat(shieldView, View.SCALE_Y, 0f, 1f, 0.9f, 1f, 0.9f, 1f);
        scaleXAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                shieldView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rectAnimatorView.setVisibility(View.VISIBLE);
                rectAnimatorView.startTranslate();
            }
        });
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(1000);
        return animatorSet;
    }

    /**
     * The shield's alpha fades 1 to 0 to 1 every 3000 ms and repeats without end. A new animator
     * is built on each call.
     */
    private ObjectAnimator buildShieldAnimator() {
        ObjectAnimator shieldAnimator = AnimUtils.ofFloat(shieldView, View.ALPHA, 1.0f, 0f, 1.0f);
        shieldAnimator.setDuration(3000);
        shieldAnimator.setRepeatCount(ValueAnimator.INFINITE);
        return shieldAnimator;
    }

    /**
     * The phone icon grows and fades in over 1000 ms. At its start the tips begin flipping, and
     * message 1 is queued for 600 ms later, so the dunPai growth overlaps the last 400 ms.
     */
    private AnimatorSet buildFadeInAnimator() {
        if (fillPhoneView == null) {
            return null;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = AnimUtils.ofFloat(fillPhoneView, View.SCALE_X, 0f, 1.0f);
        ObjectAnimator scaleYAnimator = AnimUtils.ofFloat(fillPhoneView, View.SCALE_Y, 0f, 1.0f);
        ObjectAnimator alphaAnimator = AnimUtils.ofFloat(fillPhoneView, View.ALPHA, 0f, 1f);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                fillPhoneView.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.VISIBLE);
                tipsView.startFlipping();

                Message msg = Message.obtain();
                msg.what = 1;
                uiHandler.sendMessageDelayed(msg, 600);

            }
        });

        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        animatorSet.setDuration(1000);
        return animatorSet;
    }

    /**
     * The dunPai view grows and fades in over 1000 ms. Message 2 is queued for 1000 ms after the
     * start, so the shield pulse begins as this growth ends.
     */
    private AnimatorSet buildDunPaiAnimator() {
        if (dunPaiView == null) {
            return null;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = AnimUtils.ofFloat(dunPaiView, View.SCALE_X, 0f, 1.0f);
        ObjectAnimator scaleYAnimator = AnimUtils.ofFloat(dunPaiView, View.SCALE_Y, 0f, 1.0f);
        ObjectAnimator alphaAnimator = AnimUtils.ofFloat(dunPaiView, View.ALPHA, 0f, 1f);

        scaleXAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                dunPaiView.setVisibility(View.VISIBLE);
                Message msg = Message.obtain();
                msg.what = 2;
                uiHandler.sendMessageDelayed(msg, 1000);
            }
        });
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        animatorSet.setDuration(1000);
        return animatorSet;
    }

    /**
     * ObjectAnimator sets "backgroundColor" on the collapsing toolbar through its
     * setBackgroundColor method. Each value is copied to the toolbar and the status bar, so all
     * three change together.
     */
    private AnimatorSet buildColorAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(collapsingToolbar, "backgroundColor", closedColor, openedColor);
        colorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // At the start of the color change the opened panel fades in, the tips stop, and
                // the dunPai blink switches the icons to the opened style.
                openedView.setVisibility(View.VISIBLE);
                fadeInView(openedView);
                tipsView.setVisibility(View.GONE);
                tipsView.stopFlipping();
                pulseView(dunPaiView);
            }
        });
        colorAnimator.setDuration(1000);
        colorAnimator.setTarget(collapsingToolbar);
        // Interpolating the packed ARGB int as a plain number would pass through colors unrelated
        // to either end; ArgbEvaluator blends each channel separately.
        colorAnimator.setEvaluator(new ArgbEvaluator());// (这个极为重要)使用系统提供的argb，使得能够在允许的范围内过渡
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int curValue = (Integer) animator.getAnimatedValue();
                if (toolbarView != null) {
                    toolbarView.setBackgroundColor(curValue);
                }
                if (statusBarView != null) {
                    statusBarView.setBackgroundColor(curValue);
                }
            }

        });
        animatorSet.playSequentially(colorAnimator);

        return animatorSet;
    }

    /**
     * Fades the view in over 800 ms and keeps the animator in fadeInAnimator.
     */
    private void fadeInView(View targetView) {
        if (targetView != null) {
            fadeInAnimator = AnimUtils.ofFloat(targetView, View.ALPHA, 0, 1.0f);
            fadeInAnimator.setDuration(800);
            fadeInAnimator.start();
        }
    }

    /**
     * Blinks the view's alpha 1 to 0 to 1 over 1000 ms and switches the icons and scrim to the
     * opened style partway through.
     */
    private void pulseView(View targetView) {
        if (targetView != null) {
            flipPending = true;
            blinkAnimator = AnimUtils.ofFloat(targetView, View.ALPHA, 1f, 0, 1.0f);
            blinkAnimator.setDuration(1000);
            blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // 播放到 350ms 时切换为打开状态的样式
                    if (animator.getCurrentPlayTime() >= (1000 / 1000 * 350) && flipPending) {
                        if (dunPaiView != null) {
                            dunPaiView.showOpened();
                            fillPhoneView.setImageResource(R.drawable.phone_fill_blue);
                            setScrimColor(openedColor);
                        }
                        flipPending = false;
                    }
                }
            });
            blinkAnimator.start();
        }
    }

    /**
     * The circle phone shrinks to 0 while spinning. AnimatorSet.setDuration applies to every
     * child, so the rotation also takes 1000 ms per turn. The rotation repeats forever and the set
     * never ends, so the next step hangs on the X scale's end, not the set's.
     */
    private AnimatorSet buildShrinkAnimator() {

        if (circlePhoneView == null) {
            return null;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = AnimUtils.ofFloat(circlePhoneView, View.SCALE_X, 1.0f, 0f);
        ObjectAnimator scaleYAnimator = AnimUtils.ofFloat(circlePhoneView, View.SCALE_Y, 1.0f, 0f);
        ObjectAnimator rotationAnimator = AnimUtils.ofFloat(circlePhoneView, View.ROTATION, 0f, 360f);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setDuration(300);
        scaleXAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                buildFadeInAnimator().start();
            }

        });
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, rotationAnimator);
        animatorSet.setDuration(1000);
        return animatorSet;
    }

    /**
     * Starts the enable chain: shrink (0 ms), phone fade-in (1000), dunPai growth (1600), shield
     * pulse (2600), then the rectangle translation and the header color change. The final icons
     * are hidden first so that they can reappear through the chain.
     */
    private void startCloseAnimation() {
        shieldView.setVisibility(View.GONE);
        dunPaiView.setVisibility(View.GONE);
        fillPhoneView.setVisibility(View.GONE);
        circlePhoneView.setVisibility(View.VISIBLE);

        currentAnimator = buildShrinkAnimator();
        if (currentAnimator != null) {
            currentAnimator.start();
        }
    }

    /**
     * Releases the local receiver, any registered globalReceiver, and the permission watcher
     * started from the settings flow.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            try {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        unregisterLocalReceiver();

        PermissionWatcher.getInstance().stopWatching();
    }

    /**
     * Locks or unlocks swiping, the tab clicks (child 0 of the TabLayout is its strip of tab
     * views) and the settings button. Used to keep the screen inert until permissions are granted.
     */
    private void setTabsEnabled(boolean enable) {
        viewPager.setDisableScroll(!enable);
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(enable);
            }
        }
        settingView.setClickable(enable);
    }

    // 弹出引导弹窗
    private void showGuideDialog() {
        if (guideDialog == null) {
            guideDialog = new CallBlockPermissionDialog(this);
            guideDialog.setCanceledOnTouchOutside(false);
            guideDialog.setListener(permissionDialogListener);
            guideDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_BACK == keyCode
                            && event.getRepeatCount() == 0) {
                        onBackPressed();
                        return true;
                    }
                    return false;
                }
            });
        }
        DialogManager.show(guideDialog);
        guideDialog.hideLaterOption();
    }

    /**
     * When opened from the CallAssistant source, the registered callback's onPause is told before
     * the dialog is dismissed and the screen finishes.
     */
    @Override
    public void onBackPressed() {
        if(!TextUtils.isEmpty(statisticSource) && "CallAssistant".equals(statisticSource)) {
            BlockCallbackRegistry.getCallback().onPause(getApplication());
        }
        DialogManager.dismiss(guideDialog);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


        // When the screen is relaunched with phone permissions held and an access check still
        // pending, the ready step is completed here.
        boolean hasRequest = PermissionHelper.hasPhonePermissions(getApplicationContext());
        if (hasRequest) {
            if (pendingAccessCheck) {
                pendingAccessCheck = false;
                onPermissionsReady();
            }
        }
        handleIntent(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting) {
            CallBlockSettingActivity.launch(this);
            EventTracker.logEvent("Call Blocker", "Settings", null);
        } else if (id == R.id.back) {
            EventTracker.logEvent("Call Blocker", "Back", null);
            onBackPressed();
        } else if (id == R.id.open) {
            onOpenClicked();
        }
    }

    /**
     * Without phone permissions only the guide dialog appears. With them, blocking is enabled, the
     * close animation starts, and the enable time is stored for updateGuardText.
     */
    private void onOpenClicked() {
        boolean hasRequest = PermissionHelper.hasPhonePermissions(getApplicationContext());
        if (!hasRequest) {
            showGuideDialog();
        } else {

            closedView.setVisibility(View.GONE);
            setScrimColor(openedColor);
            CallBlockManager.enable(getApplicationContext());
            startCloseAnimation();
            BlockCallPrefs.setLong(BlockCallingActivity.this, "key_guard_open", System.currentTimeMillis());
        }
    }

}
