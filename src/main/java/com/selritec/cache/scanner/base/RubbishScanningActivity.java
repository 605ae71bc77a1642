/*
 * Runs a junk-file scan, shows its progress and results, and lets the user clean the checked items
 * before handing off to RubbishCleanProgressActivity. onCreate posts message 10001 to a background
 * handler, which registers a scan listener and starts the scan. The listener's callbacks post
 * numbered messages to uiMessageHandler, which updates the shared totals (junkTotal, scannedTotal,
 * selectedTotal, displayedTotal) on the main thread. The clean button runs startCleaning, which
 * swaps in a list of the chosen items and removes them row by row through uiHandler2 while a
 * counter runs down to zero. openCleanProgress then starts the progress page and finishes this
 * one; the usage-access and accessibility guide flows re-enter through onNewIntent, onResume and a
 * broadcast receiver.
 */
package com.selritec.cache.scanner.base;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.global.utils.ScanCountUtils;
import com.albeno.security.pro.guide.UsageGuideHelper;
import com.albeno.security.pro.service.BaseMainService;
import com.albeno.ui.listitem.ListChildItemForRubbish;
import com.albeno.ui.listitem.ListGroupItemForRubbish;
import com.kit.permission.PermissionUtils;
import com.selritec.cache.R;
import com.ui.lib.customview.CustomToast;
import com.ui.lib.customview.UsageGuideDialog;
import com.ui.lib.permission.PermissionGroups;
import com.ui.widget.accessories.MaskProgressView;
import com.ui.widget.listview.ChosenItemAdapter;
import com.ui.widget.listview.PinnedHeaderExpListView;
import com.ui.widget.listview.RubbishGroupAdapter;

import taltetra.AccessDialog;
import taltetra.AppLabelResolver;
import taltetra.BackgroundExecutor;
import taltetra.CleanModuleApi;
import taltetra.CleanStatReporter;
import taltetra.DensityUtils2;
import taltetra.DialogManager;
import taltetra.EventTracker;
import taltetra.GuideUtils;
import taltetra.ImageLoader;
import taltetra.JunkScanner;
import taltetra.LooperProvider;
import taltetra.MemoryFormatter;
import taltetra.PermissionDialogHelper;
import taltetra.RubbishScanManager;
import taltetra.ScanCache;
import taltetra.VersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Handles taps on the clean button, the back arrow and the usage-guide card. Checkbox changes from
 * RubbishGroupAdapter arrive through onSizeUpdated and are replayed on the main thread as message
 * 106.
 */
public class RubbishScanningActivity extends ProcessBaseActivity implements View.OnClickListener,
        RubbishGroupAdapter.OnSelectedSizeChangedListener {
    /**
     * Views are bound in onCreate and stay null when onCreate returns early, on the permission
     * path and on the unsupported-device path.
     */
    TextView progressText = null;
    TextView sizeText = null;
    TextView unitText = null;
    ImageView cleanButton = null;
    TextView selectedSizeText = null;
    TextView titleText;
    View usageGuideView = null;
    TextView usageContentText;
    /**
     * Started by main-thread message 10001 when a scan begins and stopped by message 103 when it
     * finishes.
     */
    MaskProgressView fakeProgressView = null;
    View backView = null;
    View topView = null;
    View listHeaderView = null;
    PinnedHeaderExpListView groupListView = null;
    RubbishGroupAdapter groupAdapter = null;
    ListView choosenListView = null;
    /**
     * Maps an adapter item id to the top of its row before a removal, so the following pre-draw
     * pass can compute how far each row moved; it is cleared after every pass.
     */
    HashMap<Long, Integer> itemTopPositions = new HashMap<Long, Integer>();
    /**
     * Created the first time by animateBackground (start to end colour) and replaced in
     * startCleaning by a reversed animator. While it is non-null, animateBackground does nothing.
     */
    ObjectAnimator bgAnimator = null;
    /**
     * Set by message 103; afterwards message 102 stops adding sizes to junkTotal but still
     * triggers a redraw.
     */
    private boolean scanFinished = false;
    /**
     * Bound to LooperProvider's looper rather than the main looper, so the scan is set up off the
     * UI thread; created lazily in initNonUiHandler.
     */
    private Handler nonUiHandler = null;
    private Context appContext = null;
    private Animation growAnimation = null;
    /**
     * Main-thread queue of "scanning ..." lines that message 107 shows one at a time; a new batch
     * is appended only while the queue holds 150 entries or fewer.
     */
    private List<String> pendingPaths = new ArrayList<String>();
    /**
     * The same object is passed to every CleanStatReporter call (start, finish and stop), so those
     * calls share one lock.
     */
    private Object lock = new Object();
    private BroadcastReceiver usageReceiver = null;
    /**
     * Filled from the scan listener's thread and guarded by synchronizing on the list itself; it
     * is handed over in batches as message 101.
     */
    private List<String> pendingMessages = new ArrayList<String>();
    /**
     * Counts the displayed junk size down to zero while the chosen rows are removed; its end sets
     * animationDone.
     */
    private ValueAnimator removeAnimator = null;
    private ValueAnimator.AnimatorUpdateListener removeUpdateListener = null;
    /**
     * Once true, message 1001 stops sliding rows and moves on to the final collapse (1002).
     */
    private boolean animationDone = false;
    /**
     * Makes the collapse in message 1002 run at most once, whichever of 1001 or 1004 reaches it
     * first.
     */
    private boolean layoutDone = false;
    /**
     * True while a chosen row is sliding or the rows below it are settling; message 1004 only
     * collapses the list when this is false.
     */
    private boolean itemAnimating = false;
    /**
     * Built on the first startCleaning call from the checked children; a non-null adapter means
     * the selection is not collected again.
     */
    private ChosenItemAdapter childAdapter = null;
    /**
     * Guards openCleanProgress so the progress page is started at most once, even when 1002, 1003
     * and the fallback timer all reach it.
     */
    private boolean progressLaunched = false;
    /**
     * Created on the main thread, so its messages run there. Codes: 101/107 feed the path text,
     * 102/108 animate the size, 104 adds a category result, 103 ends the scan, 105 shows the clean
     * button, 106 applies a selection change, 110 starts cleaning, 9001 opens the guide, 10001
     * starts the fake progress bar.
     */
    private Handler uiMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops every message once the activity is finishing, because the views and dialogs it
            // touches are being torn down.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 9001://open usages
                {
                    // Dismisses a guide window that is already open, so repeated taps leave only
                    // one on screen.
                    if (guideWindow != null) {
                        guideWindow.dismiss();
                    }
                    guideWindow = UsageGuideHelper.showGuide(RubbishScanningActivity.this);
                }
                break;
                case 10001://start scan
                    fakeProgressView.startProgress();
                    break;
                case 110: {
                    startCleaning();
                }
                break;
                case 101: {
                    List<String> strList = (List<String>) msg.obj;
                    // A batch is accepted whole, so the queue can exceed 150: with 150 queued, a
                    // batch of 30 raises it to 180 and the next batch is dropped.
                    if (strList != null && pendingPaths.size() <= 150) {
                        pendingPaths.addAll(strList);
                    }
                    // Starts or restarts the display loop in 107; a loop that is already queued
                    // absorbs this message.
                    sendEmptyMessage(107);
                }
                break;
                case 107: {
                    // When another 107 is already queued the loop is already running, so this copy
                    // returns and only one line is shown per tick.
                    if (hasMessages(107)) {
                        break;
                    }
                    String obj = null;
                    if (!pendingPaths.isEmpty()) {
                        obj = pendingPaths.remove(0);
                    }
                    // When fewer than 75 lines are left, a 109 is queued for 5 s. It has no case
                    // here and only serves as a signal: the scan listener flushes its pending
                    // lines only while a 109 is queued, then removes it.
                    if (pendingPaths.size() < 75 && !hasMessages(109)) {
                        sendEmptyMessageDelayed(109, 5000);
                    }
                    if (!TextUtils.isEmpty(obj)) {
                        progressText.setText(obj);
                    }
                    if (!pendingPaths.isEmpty()) {
                        // Shows one line every 80 ms until the queue is empty; at that rate 75
                        // lines take 6 s.
                        sendEmptyMessageDelayed(107, 80);
                    }
                }
                break;
                case 102: {
                    // The size arrives as a decimal string. After the scan has finished it is no
                    // longer added, but the redraw below still runs.
                    if (msg.obj != null && !scanFinished) {
                        String strValue = (String) msg.obj;
                        junkTotal += Long.parseLong(strValue);
                    }
                    // Only one 108 counting loop runs at a time; later sizes only raise the target
                    // it chases.
                    if (!hasMessages(108)) {
                        sendEmptyMessage(108);
                    }
                }
                break;
                case 108: {
                    // Only the first call creates the colour animator; later 108 ticks leave it
                    // running.
                    startBackgroundFade(displayedTotal);
                    String[] sizes = MemoryFormatter.formatSizeArray(displayedTotal);
                    sizeText.setText(sizes[0]);
                    unitText.setText(sizes[1]);
                    // Each tick adds one twentieth of the remaining gap and repeats after 50 ms:
                    // with junkTotal 1000 and displayedTotal 0 the shown values go 0, 50, 97, 142
                    // and so on.
                    if (displayedTotal < junkTotal) {
                        long left = junkTotal - displayedTotal;
                        displayedTotal += stepOf(left);
                        sendEmptyMessageDelayed(108, 50);
                    } else if (displayedTotal != junkTotal) {
                        displayedTotal = junkTotal;
                        sendEmptyMessage(108);
                    }
                }
                break;
                case 103: {
                    // From here the scan is over: leftover path lines are discarded and the
                    // progress line gives way to the selected-size line.
                    scanFinished = true;
                    pendingPaths.clear();
                    animateBackgroundDefault();
                    listHeaderView.setVisibility(View.VISIBLE);
                    // The pinned header was hidden during the scan, so it is refreshed for the
                    // group now at the top of the list.
                    if (!isFinishing() && groupListView.getFirstVisiblePosition() >= 0) {
                        groupListView.updatePinnedHeader(groupListView.getFirstVisiblePosition(),
                                false);
                    }
                    progressText.setVisibility(View.GONE);
                    selectedSizeText.setVisibility(View.VISIBLE);
                    fakeProgressView.stopProgress();
                    refreshSelectedSize();

                    final int groupCount = groupAdapter.getGroupCount();
                    Animation animation = AnimationUtils.loadAnimation(appContext,
                            R.anim.shrink_from_left);
                    if (animation != null) {
                        // Children animate in with a 0.3 delay factor each; the controller is
                        // removed when the animation ends so later adapter refreshes do not replay
                        // it.
                        LayoutAnimationController validLa = new LayoutAnimationController(
                                animation, 0.3f);

                        groupListView.setLayoutAnimation(validLa);
                        groupListView.setLayoutAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (!isFinishing()) {
                                    groupListView.setLayoutAnimation(null);
                                }
                            }
                        });
                    }
                    // Expands each group that has at least one checked child, so the items that
                    // will be cleaned are visible without tapping.
                    for (int i = 0; i < groupCount; i++) {
                        ListGroupItemForRubbish group = ((ListGroupItemForRubbish) groupAdapter
                                .getGroup(i));
                        if (group.hasCheckedElement()) {
                            groupListView.expandGroup(i);
                        }
                    }
                    CleanStatReporter.reportScanFinished(appContext, "phone", true, false, false, false, false,
                            false, lock);
                    // Message 105 snaps the totals to their final values and shows the clean
                    // button.
                    sendEmptyMessage(105);
                }
                break;
                case 104: {
                    // onScanFinished also sends 104 with no object; that only re-syncs junkTotal
                    // and triggers a redraw.
                    if (msg.obj != null) {
                        RubbishScanManager.ScanResult result = (RubbishScanManager.ScanResult) msg.obj;
                        scannedTotal += result.totalSize;
                        selectedTotal += result.selectedSize;
                    }
                    removeMessages(102);
                    // The running total built from progress sizes may lag behind the category
                    // totals, so it is raised to scannedTotal and never lowered here.
                    if (junkTotal < scannedTotal) {
                        junkTotal = scannedTotal;
                    }
                    // Any pending 102 is replaced by one with no object, so no progress size is
                    // added twice and only the 108 redraw runs.
                    obtainMessage(102).sendToTarget();
                }
                break;
                case 105: {
                    // Final values are set directly, so the shown size jumps to the scanned total
                    // without counting up.
                    junkTotal = scannedTotal;
                    displayedTotal = junkTotal;
                    sendEmptyMessage(102);
                    cleanButton.setVisibility(View.VISIBLE);
                    cleanButton.startAnimation(growAnimation);
                    // The usage-access card is shown only on API 26 and above when access is
                    // missing; below 26 its visibility is left unchanged.
                    if (GuideUtils.hasUsageAccess(RubbishScanningActivity.this)) {
                        usageGuideView.setVisibility(View.GONE);
                    } else if (Build.VERSION.SDK_INT >= 26) {
                        usageGuideView.setVisibility(View.VISIBLE);
                        EventTracker.logShow("Usage_Guide", "Card",
                                "JunkScanPage");
                    }
                }
                break;
                case 106:
                    // The value from onSizeUpdated is added to selectedTotal, so it is treated as
                    // a change in the selection, not as a new total.
                    if (msg.obj == null) {
                        break;
                    }
                    selectedTotal += Long.parseLong((String) msg.obj);
                    // Logs only on the first selection change, and only when the selection is
                    // partial: above zero but not equal to the scanned total.
                    if (!firstSizeUpdated) {
                        if (selectedTotal > 0 && (scannedTotal > 0)
                                && selectedTotal != scannedTotal) {
                            EventTracker.logShow("JunkCleanMiddlePageItemCancelChecked",
                                    "Button", null);
                        }
                        firstSizeUpdated = true;
                    }
                    refreshSelectedSize();
                    // With nothing selected the button is hidden; once something is selected
                    // again, 105 re-shows it and replays its grow animation.
                    if (selectedTotal <= 0) {
                        cleanButton.setVisibility(View.INVISIBLE);
                    } else {
                        if (cleanButton.getVisibility() != View.VISIBLE) {
                            sendEmptyMessage(105);
                        }
                    }
                    break;
            }
        }
    };
    private boolean guideClicked = false;
    private boolean firstSizeUpdated = false;
    private boolean guideShowing = false;
    /**
     * Set from the WM_GUIDE extra in onNewIntent and consumed in onResume, which then starts
     * cleaning after 500 ms.
     */
    private boolean fromWmGuide = false;
    /**
     * Read from the "caller" extra, -1 when absent. Positive values are forwarded to the progress
     * page; values of zero or below make the back button open the main page.
     */
    private int callerType = -1;
    private int colorStart;
    private int colorEnd;
    /**
     * Filled by testClearingCache, possibly on a background thread, and passed to the progress
     * page as "compatible".
     */
    private boolean clearingCacheSupported = false;
    /**
     * 1 before cleaning starts and 2 after; in state 2, a second press goes straight to the
     * progress page.
     */
    private int cleanState = 1;
    RubbishScanManager.ScanListener scanListener = null;
    /**
     * junkTotal is the target size the header counts toward, scannedTotal sums category totals,
     * selectedTotal sums the checked sizes, and displayedTotal is the value currently drawn.
     */
    long junkTotal = 0;
    long scannedTotal = 0;
    long selectedTotal = 0;
    /**
     * Set in startCleaning when a checked child has type 109; both are forwarded to the progress
     * page only in that case.
     */
    private long sysCacheSize;
    private boolean sysCacheSelected;
    long displayedTotal = 0;
    /**
     * Starts as placeholder loading groups; applyScanResult fills them and removes any group whose
     * result has no children.
     */
    List<ListGroupItemForRubbish> groupItems = null;
    /**
     * Set to a fresh time-based name each time a scan starts and passed with the scan-finished
     * event.
     */
    String trackName = "";
    private UsageGuideDialog guideDialog;
    /**
     * Drives the clean animation: 1001 slides the first visible row away, 1002 collapses up to
     * seven remaining rows, 1003 opens the progress page, and 1004 waits for a sliding row to
     * settle.
     */
    Handler uiHandler2 = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1001:
                    // Once the count-down has ended, no more rows are slid one by one; the rest
                    // are collapsed together.
                    if (animationDone) {
                        sendEmptyMessage(1002);
                        return;
                    }
                    int count = choosenListView.getChildCount();
                    if (count > 0) {
                        View child = choosenListView.getChildAt(0);
                        // The list is disabled while a row slides, so taps cannot change its
                        // positions mid-animation.
                        choosenListView.setEnabled(false);
                        child.animate().setDuration(250)
                                .translationX(child.getWidth())
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        child.setAlpha(1);
                                        child.setTranslationX(0);
                                        // -100 marks a failed lookup; it is handled like a view
                                        // that no longer has a position.
                                        int position = -100;
                                        try {
                                            position = choosenListView.getPositionForView(child);
                                        } catch (Exception e) {

                                        }
                                        // A row that still maps to an adapter position is removed
                                        // with the settling animation, which sends the next 1001;
                                        // otherwise the loop is marked done and moves on to the
                                        // collapse.
                                        if (position >= 0) {
                                            removeItemWithAnimation(choosenListView, child);
                                        } else {
                                            child.setTranslationX(child.getWidth());
                                            choosenListView.setEnabled(true);
                                            itemAnimating = false;
                                            animationDone = true;
                                            uiHandler2.sendEmptyMessageDelayed(1001, 0);
                                        }
                                    }
                                });
                        // Set after the animation is scheduled; its end listener runs later on
                        // this thread and clears the flag through removeItemWithAnimation.
                        itemAnimating = true;
                    } else {
                        sendEmptyMessage(1002);
                    }
                    break;
                case 1002:
                    if (layoutDone) {
                        return;
                    }
                    layoutDone = true;
                    int appCount = choosenListView.getChildCount();
                    // With no rows left on screen there is nothing to collapse, so the progress
                    // page opens at once.
                    if (appCount <= 0) {
                        openCleanProgress(selectedTotal);
                        return;
                    }
                    // At most seven rows are animated, each starting 100 ms after the previous
                    // one.
                    if (appCount > 7) {
                        appCount = 7;
                    }
                    int duration = 100;
                    // A fallback 1003 is scheduled at count × 100 ms, for example 500 ms for five
                    // rows, in case the last animation's end callback is late; openCleanProgress
                    // starts the page only once.
                    sendEmptyMessageDelayed(1003, appCount * duration);
                    for (int i = 0; i < appCount; i++) {
                        Animation anim = AnimationUtils.loadAnimation(appContext,
                                R.anim.shrink_to_right);
                        final View child = choosenListView.getChildAt(i);
                        final boolean last = (i == appCount - 1);
                        anim.setStartOffset(i * duration);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                child.setVisibility(View.GONE);
                                if (last) {
                                    sendEmptyMessage(1003);
                                }
                            }
                        });
                        child.startAnimation(anim);
                    }
                    break;
                case 1003:
                    openCleanProgress(selectedTotal);
                    break;
                case 1004:
                    // When the count-down ends while a row is still sliding, that row's end
                    // callback sends 1001, which sees animationDone and collapses the list
                    // instead.
                    if (!itemAnimating) {
                        sendEmptyMessage(1002);
                    }
                    break;
            }
        }
    };
    private AccessDialog guideFlow;
    private AccessDialog guideWindow;

    /**
     * Integer division: 1000 gives 50, while any value below 20 gives 0.
     */
    private static long stepOf(long value) {
        return (value / 20);
    }

    /**
     * NEW_TASK allows a start from an application context, and CLEAR_TASK replaces the task with a
     * fresh instance of this page.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, RubbishScanningActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("RubbishScanningActivity", "onCreate: start");

        // Without the runtime permissions this page hands its extras to the permission page and
        // closes before anything is inflated. A deep clean asks on the deep clean's page.
        if (VersionUtils.needsRuntimePermissions() && !PermissionUtils
                .hasPermissions(this, PermissionGroups.REQUIRED_PERMISSIONS)) {
            if (getIntent().getBooleanExtra("key_extra_is_deep_clean", false)) {
                CleanModuleApi.getInstance().getCallback().startDeepCleanPermission(this, getIntent().getExtras());
            } else {
                RubbishPermissionActivity.start(this, getIntent().getExtras());
            }
            finish();
            return;
        }

        // Stays null on the permission path above, where the method returns before reaching this
        // line.
        appContext = getApplicationContext();
        Intent intent = getIntent();
        if (intent != null) {
            callerType = intent.getIntExtra("caller", -1);
        }
        //phone not support
        if (!RubbishScanSupport.isSupported(appContext)) {
            openCleanProgress(0);
            CleanStatReporter.reportResult(appContext, "complete", 0, false, "system", 0);
            return;
        }
        setContentView(R.layout.rubbish_clean);
        Resources resource = getResources();
        colorStart = resource.getColor(R.color.color_boost_bg_start);
        colorEnd = resource.getColor(R.color.color_boost_bg_end);
        progressText = (TextView) findViewById(R.id.progress);
        fakeProgressView = (MaskProgressView) findViewById(R.id.fake_progress);
        sizeText = (TextView) findViewById(R.id.size);
        unitText = (TextView) findViewById(R.id.unit);
        cleanButton = (ImageView) findViewById(R.id.clean_btn);
        topView = findViewById(R.id.top);
        titleText = (TextView) this.findViewById(R.id.tv_title);
        titleText.setText(R.string.junk_files);
        backView = findViewById(R.id.iv_back);
        cleanButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        selectedSizeText = (TextView) findViewById(R.id.selected_size);
        usageGuideView = findViewById(R.id.useage_permission_guide);
        usageGuideView.setOnClickListener(this);
        usageContentText = (TextView) findViewById(R.id.usage_per_content);
        String text = getString(R.string.string_usage_guide_content);
        // The guide text is formatted with Locale.US and a fixed "85%" argument.
        usageContentText.setText(String.format(Locale.US, text, "85%"));

        groupListView = (PinnedHeaderExpListView) findViewById(R.id.list);
        groupListView.setGroupIndicator(null);
        listHeaderView = findViewById(R.id.listview_header);
        groupListView.setPinnedHeaderView(listHeaderView);
        choosenListView = (ListView) findViewById(R.id.choosen_list);
        growAnimation = AnimationUtils.loadAnimation(appContext,
                R.anim.grow_from_bottom_long);
        growAnimation.setInterpolator(new BounceInterpolator());
        // The activity is passed as the size listener, so checkbox changes come back through
        // onSizeUpdated.
        groupAdapter = new RubbishGroupAdapter(getApplicationContext(),
                groupListView, this);
        groupListView.setAdapter(groupAdapter);
        groupItems = ListGroupItemForRubbish.getLoadingGroups(getApplicationContext());
        groupAdapter.setGroups(groupItems);

        // The scan is started from the background handler, so collecting package names and folders
        // does not block onCreate.
        initNonUiHandler();
        nonUiHandler.obtainMessage(10001).sendToTarget();
        CleanModuleApi.getInstance().reportCount(10113, 1);
        CleanModuleApi.getInstance().reportCount(10049, 1);

        CleanModuleApi.getInstance().reportCount(10137, 1);
        Intent extra = getIntent();

        if (extra != null && 1 == extra.getIntExtra("NOTIFICATION_EXTRA", 0)) {
            EventTracker.logClick("Notification",
                    "Junk Files", null);

            CleanModuleApi.getInstance().reportCount(10115, 1);
        }

        // Decides clearingCacheSupported, either from a stored result or by a test on a background
        // executor.
        testClearingCache();
        BaseMainService.startWithAction(this, "com.albeno.security.pro.enter.rubbish");
        Log.v("RubbishScanningActivity", "onCreate: end");
        // From here on, the usage-access broadcast can relaunch this page for a fresh scan.
        registerUsageReceiver();

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v("RubbishScanningActivity", "onStart: start");
        Log.v("RubbishScanningActivity", "onStart: end");
    }

    /**
     * Sends the selected size, a positive caller, the system-cache extras when that item was
     * checked, and the cache-clean flag. Every call finishes this page, even when the progress
     * page was already started.
     */
    private void openCleanProgress(long selectedSize) {
        if (!progressLaunched) {
            Intent intent = new Intent(appContext, RubbishCleanProgressActivity.class);
            intent.putExtra("junk_size", selectedSize);
            int caller = callerType;
            if (caller > 0) {
                intent.putExtra("caller", caller);
            }

            if (sysCacheSelected) {
                intent.putExtra("INTENT_EXTRA_TOTAL_SYS_CACHE", sysCacheSize);
                intent.putExtra("INTENT_EXTRA_IS_SYS_CACHE_SELECTED",
                        sysCacheSelected);
            }

            intent.putExtra("compatible", clearingCacheSupported);
            startActivity(intent);

            progressLaunched = true;
        }

        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Creates the background handler once. Its only message, 10001, runs a full scan and is sent
     * from onCreate and again from onResume after usage access is granted.
     */
    private void initNonUiHandler() {
        Log.v("RubbishScanningActivity", "initNonUiHandler: start");
        if (nonUiHandler == null) {
            nonUiHandler = new Handler(LooperProvider.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 10001) {
                        // An older listener is removed first, so a rescan does not deliver
                        // callbacks twice.
                        if (scanListener != null) {
                            RubbishScanManager.getInstance(getApplicationContext())
                                    .removeScanListener(scanListener);
                        }
                        scanListener = new RubbishScanManager.ScanListener(appContext) {
                            @Override
                            public void onProgress(String appName, int progress,
                                    long size) {
                                // Progress without an app name is ignored, and no line is added
                                // for it.
                                if (TextUtils.isEmpty(appName)) {
                                    return;
                                }
                                synchronized (pendingMessages) {
                                    // New lines are added only while the buffer holds 200 or
                                    // fewer, and a line already in the buffer is not added again.
                                    if (pendingMessages.size() <= 200) {
                                        String str = appContext.getString(R.string.scanning_progress, appName);
                                        if (!pendingMessages.contains(str)) {
                                            pendingMessages.add(str);
                                        }
                                    }
                                    // The buffer is flushed only when no batch is already on its
                                    // way and the main thread has signalled low stock with 109.
                                    // Removing the 109 makes the next flush wait for a fresh
                                    // signal.
                                    if (!uiMessageHandler.hasMessages(101) && uiMessageHandler.hasMessages(
                                            109)) {
                                        List<String> newPending = new ArrayList<String>();
                                        newPending.addAll(pendingMessages);
                                        pendingMessages.clear();
                                        Message msg = uiMessageHandler.obtainMessage(101,
                                                newPending);
                                        uiMessageHandler.sendMessageDelayed(msg, 30);
                                        uiMessageHandler.removeMessages(109);
                                    }
                                }

                                // A size is sent only when no 102 is pending, so sizes reported
                                // during the 50 ms delay are not counted; message 104 later
                                // corrects the total.
                                if (size > 0 && !uiMessageHandler.hasMessages(102)) {
                                    Message msg = uiMessageHandler.obtainMessage(102,
                                            String.valueOf(size));
                                    uiMessageHandler.sendMessageDelayed(msg, 50);
                                }
                            }

                            @Override
                            public void onCategoryStart(int category) {
                            }

                            @Override
                            public void onCategoryResult(RubbishScanManager.ScanResult result) {
                                applyScanResult(result);
                                uiMessageHandler.obtainMessage(104, result).sendToTarget();
                            }

                            @Override
                            public void onScanFinished() {
                                Bundle args = new Bundle();
                                args.putString("name_s", "Time");
                                args.putString("container_s", "Activity");
                                args.putString("from_source_s", "JunkFilesPage");

                                org.alex.analytics.a.a().b()
                                        .b(trackName).a(67240565,
                                        args);
                                uiMessageHandler.obtainMessage(103).sendToTarget();
                                uiMessageHandler.obtainMessage(104).sendToTarget();
                            }
                        };
                        RubbishScanManager scanner = RubbishScanManager.getInstance(getApplicationContext());
                        uiMessageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                junkTotal = 0;
                                scannedTotal = 0;
                                selectedTotal = 0;
                            }
                        });
                        // Totals are reset on the main thread, queued ahead of any callback, and the
                        // listener is registered before startScan, so no early callback is missed.
                        // This message also comes from onResume after
                        // usage access is granted, which runs the scan again from zero.
                        scanner.addScanListener(scanListener);
                        // The same package list is later sent as message 101, so app names fill
                        // the progress line from the start.
                        List<String> packageList = AppLabelResolver.getPackageNames(appContext);
                        List<JunkScanner.JunkResult> sdcardFloders = JunkScanner.getJunkFolders(appContext);
                        trackName = "track-" + System.currentTimeMillis();
                        scanner.startScan(packageList, sdcardFloders, false);

                        CleanStatReporter.startTracking(appContext,
                                "phone", lock);
                        // Starts the fake progress bar on the main thread.
                        uiMessageHandler.obtainMessage(10001).sendToTarget();
                        uiMessageHandler.obtainMessage(101, packageList).sendToTarget();
                    }
                }
            };
        }
        Log.v("RubbishScanningActivity", "initNonUiHandler: end");
    }

    /**
     * Leaves clearingCacheSupported false when DensityUtils2.checkSupported(true) fails. A stored
     * result of 1 or 2 is used as it is; otherwise the test runs on a background executor and any
     * Throwable counts as unsupported.
     */
    private void testClearingCache() {
        Log.v("RubbishScanningActivity", "testClearingCache: start");

        if (!DensityUtils2.checkSupported(true)) {
            return;
        }

        switch (CleanModuleApi.getInstance().getCacheCleanSupport()) {
            case 1: {
                clearingCacheSupported = true;
                break;
            }
            case 2: {
                clearingCacheSupported = false;
                break;
            }
            default: {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            System.currentTimeMillis();
                            clearingCacheSupported = CleanModuleApi.getInstance()
                                    .testCacheClean();
                            System.currentTimeMillis();

                        } catch (Throwable th) {
                            clearingCacheSupported = false;
                        }
                        // The result is stored as 1 or 2, so later visits skip the background
                        // test.
                        if (clearingCacheSupported) {
                            CleanModuleApi.getInstance().setCacheCleanSupport(1);
                        } else {
                            CleanModuleApi.getInstance().setCacheCleanSupport(2);
                        }
                    }

                });
                Log.v("RubbishScanningActivity", "testClearingCache: end");
                return;
            }
        }
    }

    /**
     * Runs on the main thread because groupItems and the adapter are read there.
     */
    private void applyScanResult(final RubbishScanManager.ScanResult taskResult) {
        uiMessageHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Iterator<ListGroupItemForRubbish> iter = groupItems.iterator();
                        iter.hasNext(); ) {
                    ListGroupItemForRubbish group = iter.next();
                    // Results reach groups by displayType on the main thread. A group whose result
                    // has no children is removed through the iterator, and the loop ends there.
                    if (taskResult.type == group.displayType) {
                        // The matching group takes the result's size and children and gets state
                        // 101 before the empty check below.
                        group.state = 101;
                        group.size = taskResult.totalSize;
                        group.children = taskResult.children;
                        if (group.children == null || group.children.isEmpty()) {
                            iter.remove();
                            groupAdapter.notifyDataSetChanged();
                            break;
                        }
                        for (ListChildItemForRubbish child : group.children) {
                            // Each child is given a back-reference to its group before
                            // refreshState, so the group's checked state can be derived from it.
                            child.parentGroup = group;
                        }
                        group.refreshState();
                        groupAdapter.notifyDataSetChanged();
                    }
                }
                // When every group has been removed there is nothing to show, and the progress
                // page opens with size 0.
                if (groupItems.isEmpty()) {
                    openCleanProgress(0);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("RubbishScanningActivity", "onDestroy start");
        // Clears the image and scan caches, detaches the scan listener, stops the stats tracking
        // begun with the same lock, and unregisters the usage receiver.
        ImageLoader.getInstance(getApplicationContext()).clearCache();
        RubbishScanManager.getInstance(getApplicationContext()).removeScanListener(scanListener);
        ScanCache.getInstance().clear();

        CleanStatReporter.stopTracking(appContext, "phone", lock);


        Log.v("RubbishScanningActivity", "onDestroy end");
        if (guideFlow != null) {
            guideFlow.dismiss();
        }
        unregisterUsageReceiver();
    }

    @Override
    public void onClick(View v) {
        // The guide opens after 100 ms through message 9001, and guideClicked makes onResume check
        // for usage access when the user returns.
        if (v == usageGuideView) {
            uiMessageHandler.sendEmptyMessageDelayed(9001, 100);

            EventTracker.logClick("JunkFilesPage",
                    "UsageGuide", null);
            guideClicked = true;
        } else if (v == backView) {
            onBackPressed();
        } else if (v == cleanButton) {
            EventTracker.logClick("JunkFilesPage",
                    "Clean", null);

            // A guide is offered only on API 16 and above, when the accessibility service is
            // enabled, before cleaning has started, and when ScanCountUtils allows it. Returning
            // early leaves the clean to run later from onResume.
            if (isSdkSupported() && isAccessibilityEnabled(this) && cleanState != 2
                    && ScanCountUtils.isGuideEnabled(getApplicationContext())) {
                // The preference flag makes the first offer unconditional and records it; later
                // offers depend on shouldShowGuideAgain.
                if (!PrefsUtils.getBoolean(getApplicationContext(),
                        "FIRST_SHOW_RUBBISH_TOP_PERMISSION", false)) {
                    PrefsUtils.putBoolean(getApplicationContext(),
                            "FIRST_SHOW_RUBBISH_TOP_PERMISSION", true);
                    showUsageGuide();
                    ScanCountUtils.recordGuideShown(getApplicationContext());
                    return;
                } else if (ScanCountUtils.shouldShowGuideAgain(this)) {
                    showUsageGuide();
                    return;
                }
            }

            startCleaning();

        }
    }

    /**
     * Returns true only when the colon-separated ENABLED_ACCESSIBILITY_SERVICES setting contains
     * this package's fixed monitor service component, compared case-insensitively. For example,
     * "a/b.C:pkg/x.Y" is split into "a/b.C" and "pkg/x.Y".
     */
    private static boolean isAccessibilityEnabled(Context ctx) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) ctx
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null) {
            // The returned service list is not read, and any exception from the query is ignored.
            try {
                accessibilityManager
                        .getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
            } catch (Exception e) {
            }
        }

        String serviceName = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (!TextUtils.isEmpty(serviceName)) {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            splitter.setString(serviceName);
            while (splitter.hasNext()) {
                String componentName = splitter.next();
                if (componentName.equalsIgnoreCase(ctx.getPackageName()
                        + "/com.apus.accessibility.monitor.service.AccessibilityMonitorService")) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * API 16 is the minimum level at which the accessibility guide is offered.
     */
    private static boolean isSdkSupported() {
        return Build.VERSION.SDK_INT >= 16;
    }

    /**
     * The dialog is created once and reused on later presses; confirming it starts the guide flow,
     * and cancelling only closes it.
     */
    private void showUsageGuide() {
        if (guideDialog == null) {
            guideDialog = new UsageGuideDialog(this,
                    getString(R.string.string_usage_guide_title));
            guideDialog.setCallback(new PermissionDialogHelper.Callback() {
                @Override
                public void onConfirm() {
                    DialogManager.dismiss(guideDialog);

                    startUsageGuideFlow(RubbishScanningActivity.this);
                }

                @Override
                public void onCancel() {
                    DialogManager.dismiss(guideDialog);
                }
            });
        }
        DialogManager.show(guideDialog);
    }

    /**
     * guideShowing stays true until the flow finishes. onFinished relaunches this page with
     * WM_GUIDE and CLEAR_TOP, so onNewIntent and onResume resume the clean; if the user returns
     * without finishing, onResume shows a failure toast and cleans anyway.
     */
    private void startUsageGuideFlow(final Activity activity) {
        if (guideFlow == null) {
            guideFlow = new AccessDialog(new AccessDialog.Callback() {
                @Override
                public void onFinished() {
                    guideShowing = false;
                    Intent intent = new Intent(activity,
                            RubbishScanningActivity.class);
                    intent.putExtra("WM_GUIDE", true);
                    if (!(activity instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    activity.startActivity(intent);
                }
            });

        }
        guideShowing = true;

        guideFlow.show(activity);
    }

    /**
     * In state 1 this builds the selection, prepares the clean groups, starts the row and counter
     * animations and begins the system-cache clean. In state 2 it goes straight to the progress
     * page.
     */
    private void startCleaning() {
        switch (cleanState) {
            case 1: {
                Log.v("RubbishScanningActivity", "clean btn pressed!");
                // The state moves to 2 first, so a second press or a call through message 110
                // opens the progress page instead of running this block again.
                cleanState = 2;
                // The header now shows the selected size, not everything that was scanned.
                junkTotal = selectedTotal;
                displayedTotal = junkTotal;
                uiMessageHandler.obtainMessage(102).sendToTarget();

                cleanButton.setBackgroundResource(R.drawable.selector_rubbish_clean_stop_bg);
                List<ListChildItemForRubbish> selectedItems = new ArrayList<ListChildItemForRubbish>();
                List<ListChildItemForRubbish> selectedItemsCopy = new ArrayList<ListChildItemForRubbish>();
                List<ListGroupItemForRubbish> newItems = new ArrayList<ListGroupItemForRubbish>();
                int itemCount = 0;
                boolean allClean = true;
                if (childAdapter == null) {
                    for (ListGroupItemForRubbish group : groupItems) {
                        if (group.children != null && !group.children.isEmpty()) {
                            for (ListChildItemForRubbish child : group.children) {
                                if (child.isChecked()) {
                                    // A checked child of type 109 marks the system cache as
                                    // selected and records its size for the progress page.
                                    if (109 == child.type) {
                                        sysCacheSelected = true;
                                        sysCacheSize = child.size;
                                    }
                                    selectedItems.add(child);
                                    itemCount++;
                                }
                                // Any child that cannot be cleaned, checked or not, switches the
                                // clean to the per-group list built below.
                                if (!child.isCleanable(appContext)) {
                                    allClean = false;
                                }
                            }
                            ListGroupItemForRubbish newGroup = group
                                    .removeCheckedElement(appContext);
                            newItems.add(newGroup);
                        }
                    }
                    selectedItemsCopy.addAll(selectedItems);
                    childAdapter = new ChosenItemAdapter(appContext, selectedItems);
                    choosenListView.setAdapter(childAdapter);
                }
                // When some child cannot be cleaned and groups were collected, only the groups
                // returned by removeCheckedElement are handed over; otherwise a full clean is
                // prepared.
                if (!allClean && !newItems.isEmpty()) {
                    RubbishScanManager.clearCleanGroups();
                    RubbishScanManager.setCleanGroups(newItems);
                } else {
                    RubbishScanManager.prepareFullClean(appContext);
                }
                // With nothing checked the animation is skipped and the progress page opens with
                // size 0.
                if (itemCount == 0) {
                    openCleanProgress(0);
                    return;
                }
                choosenListView.setVisibility(View.VISIBLE);
                groupListView.setVisibility(View.GONE);
                // Row removal begins 400 ms after the list swap, while the counter starts at once.
                uiHandler2.sendEmptyMessageDelayed(1001, 400);
                removeAnimator = ValueAnimator.ofFloat(junkTotal + 0, 0);

                removeUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = new Float((Float) animation.getAnimatedValue());
                        junkTotal = value.longValue();
                        displayedTotal = junkTotal;
                        uiMessageHandler.obtainMessage(102).sendToTarget();
                    }
                };
                removeAnimator.addUpdateListener(removeUpdateListener);
                removeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animationDone = true;
                        uiHandler2.obtainMessage(1004).sendToTarget();
                    }
                });
                // The counter lasts 450 × min(count, 3) − 200 + 400 ms: one item gives 650 ms and
                // three or more give 1550 ms.
                int appCount = itemCount;
                if (itemCount >= 3) {
                    appCount = 3;
                }
                long duration = 450 * appCount - 200;
                duration += 400;
                removeAnimator.setDuration(duration);
                removeAnimator.start();

                // The background runs back from the end colour to the start colour over the same
                // duration, and the status bar follows each frame.
                bgAnimator = ObjectAnimator.ofInt(topView, "backgroundColor",
                        new int[]{colorEnd, colorStart});
                bgAnimator.setDuration(duration);
                bgAnimator.setEvaluator(new ArgbEvaluator());
                bgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int value = (Integer) animator.getAnimatedValue();
                        RubbishScanningActivity.this.updateStatusBarColor(value);
                    }
                });
                bgAnimator.start();
                // The copy is passed because the adapter owns selectedItems and removes entries
                // from it as rows disappear.
                SysCacheCleaner.cleanSelected(getApplicationContext(), selectedItemsCopy);

                break;

            }

            // A press after cleaning has started hides the button and opens the progress page with
            // the selected size.
            case 2:
                cleanButton.setVisibility(View.GONE);
                openCleanProgress(selectedTotal);
                break;
        }

    }

    /**
     * Opened from the home page, this only finishes. Otherwise the main page is opened first when
     * the caller is not positive and the page was not opened from outside the app.
     */
    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isFromHomePage", false)) {
            finish();
        } else {
            boolean one_key_clean = intent.getBooleanExtra("intent_extra_from_outside_app", false);
            boolean boostFlag = callerType <= 0;

            if (boostFlag && !one_key_clean) {
                CleanModuleApi.getInstance().openMainPage(appContext);
            }
            finish();
            EventTracker.logClick("JunkFilesPage", "Back", null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("RubbishScanningActivity", "onResume: start");
        // Clears the module's current caller to -1 each time the page comes to the front.
        CleanModuleApi.getInstance().setCurrentCaller(-1);
        Log.v("RubbishScanningActivity", "onResume: end");
        if (guideClicked) {
            // After the guide card was tapped and usage access has been granted, the card is
            // hidden and message 10001 runs the scan again from zero.
            if (GuideUtils.hasUsageAccess(this)) {
                guideClicked = false;
                usageGuideView.setVisibility(View.GONE);

                nonUiHandler.obtainMessage(10001).sendToTarget();
            } else if (Build.VERSION.SDK_INT >= 26) {
                usageGuideView.setVisibility(View.VISIBLE);
            }
        }
        // A relaunch from the finished guide flow starts cleaning 500 ms after the page resumes,
        // through message 110.
        if (fromWmGuide) {
            fromWmGuide = false;
            if (uiMessageHandler != null) {
                uiMessageHandler.sendEmptyMessageDelayed(110, 500);
            }
        } else if (guideShowing) {
            guideShowing = false;
            new CustomToast(getApplicationContext(), 0)
                    .show(R.string.usage_access_permission_fail_toast);
            startCleaning();
        }
    }

    /**
     * Records the tops of the other visible rows by item id, removes the row's item, and on the
     * next pre-draw offsets each moved row by its shift and animates it back over 150 ms. The
     * first animated row's end re-enables the list and schedules the next 1001.
     */
    private void removeItemWithAnimation(final ListView listView, final View view) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child != view) {
                // Item ids are read at firstVisiblePosition + i, so rows are matched by id across
                // the layout change, not by child index.
                long itemId = childAdapter.getItemId(firstVisiblePosition + i);
                itemTopPositions.put(itemId, child.getTop());
            }
        }
        int position = listView.getPositionForView(view);
        // The item is removed only if its position still lies inside the adapter.
        if (position >= 0 && position < childAdapter.getCount()) {
            childAdapter.remove(childAdapter.getItem(position));
        }

        final ViewTreeObserver observer = listView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so it runs for just one frame.
                observer.removeOnPreDrawListener(this);

                boolean firstAnimation = true;
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                for (int i = 0; i < listView.getChildCount(); i++) {
                    final View child = listView.getChildAt(i);
                    long itemId = childAdapter.getItemId(firstVisiblePosition + i);
                    Integer startTop = itemTopPositions.get(itemId);
                    int top = child.getTop();

                    if (startTop != null) {
                        if (startTop != top) {
                            // A row whose start top was 200 and whose new top is 100 gives delta
                            // 100; its translation starts at -100 and eases to 0.
                            int delta = startTop - top;
                            child.setTranslationY(-delta);
                            child.animate().setDuration(150).translationY(0);
                            if (firstAnimation) {
                                child.animate().setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        choosenListView.setEnabled(true);
                                        itemAnimating = false;
                                        uiHandler2.sendEmptyMessageDelayed(1001, 50);
                                    }
                                });
                                firstAnimation = false;
                            }
                        }
                    } else {
                        // a view that was not on screen before slides in from one row above or below
                        int childHeight = child.getHeight() + listView.getDividerHeight();
                        startTop = top + (i > 0 ? childHeight : -childHeight);
                        int delta = startTop - top;
                        child.setTranslationY(-delta);
                        child.animate().setDuration(150).translationY(0);
                        if (firstAnimation) {
                            child.animate().setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    choosenListView.setEnabled(true);
                                    itemAnimating = false;
                                    uiHandler2.sendEmptyMessageDelayed(1001, 50);
                                }
                            });
                            firstAnimation = false;
                        }
                    }
                }
                // When no row moved, nothing will call back, so the flag is cleared here and the
                // next 1001 is sent at once.
                if (firstAnimation) {
                    itemAnimating = false;
                    uiHandler2.sendEmptyMessageDelayed(1001, 0);
                }
                itemTopPositions.clear();
                // Returning true lets this frame draw with the new offsets already applied.
                return true;
            }
        });

    }

    /**
     * Formats selectedTotal with MemoryFormatter and shows it in the selected-size text.
     */
    private void refreshSelectedSize() {
        String size = MemoryFormatter.formatSize(selectedTotal);

        String text = appContext.getString(R.string.selected_size,
                size);
        selectedSizeText.setText(text);
    }

    /**
     * The value is sent to message 106 as a string and parsed back there, so the totals change
     * only on the main thread.
     */
    @Override
    public void onSizeUpdated(long selectedSize) {
        uiMessageHandler.obtainMessage(106, String.valueOf(selectedSize)).sendToTarget();
    }

    /**
     * Starts the 3000 ms colour fade through animateBackground; only the first call has any
     * effect.
     */
    public void startBackgroundFade(long junkSize) {
        animateBackground(3000);
    }

    /**
     * Whichever caller creates the animator fixes its duration. For example, a scan with no size
     * ticks before it finishes reaches here first from animateBackgroundDefault and gets 500 ms.
     */
    private void animateBackground(long duration) {
        if (bgAnimator == null) {
            bgAnimator = ObjectAnimator.ofInt(topView, "backgroundColor",
                    new int[]{colorStart, colorEnd});
            bgAnimator.setDuration(duration);
            bgAnimator.setEvaluator(new ArgbEvaluator());
            bgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int value = (Integer) animator.getAnimatedValue();
                    RubbishScanningActivity.this.updateStatusBarColor(value);
                }
            });
            bgAnimator.start();
        }
    }

    public void animateBackgroundDefault() {
        animateBackground(500);
    }

    boolean usageReceived = false;

    /**
     * The receiver is created once. On "usagestats_activate" it unregisters itself, resets the
     * scan results and relaunches this page through launch for a fresh scan.
     */
    private void registerUsageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("usagestats_activate");
        if (usageReceiver == null) {
            usageReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    usageReceived = true;
                    if ("usagestats_activate".equals(intent.getAction())) {
                        unregisterUsageReceiver();

                        RubbishScanManager.resetScanResults();
                        RubbishScanningActivity.launch(getApplicationContext());

                        EventTracker.logClick("JunkFilesPage",
                                "Opend", null);
                    }
                }
            };
        }

        // Registration errors are ignored. From API 33 the receiver is registered as not exported;
        // the usage guide sends the broadcast to this package.
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(usageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(usageReceiver, filter);
            }
        } catch (Exception e) {
        }

    }

    /**
     * The field is cleared only after a successful unregister and failures are ignored, so the
     * later call from onDestroy finds it null and does nothing.
     */
    private void unregisterUsageReceiver() {

        if (usageReceiver != null) {
            try {
                unregisterReceiver(usageReceiver);
                usageReceiver = null;
            } catch (Exception e) {
            }
        }

    }

    /**
     * Only the WM_GUIDE flag is read from the new intent; getIntent() elsewhere still returns the
     * intent that started the activity, because setIntent is not called.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fromWmGuide = intent.getBooleanExtra("WM_GUIDE", false);
    }
}
