/*
 * Shows a junk-clean screen for one app package taken from the launch intent. It builds one row
 * per type from CleanItemTypes, runs a scan, and shows the sizes found under a header row that
 * holds the running total. readIntent creates the main-looper uiHandler before buildItems posts to
 * it, then asks the background handler to run loadBoostData, whose listener fills the rows, sorts
 * them and posts message 2 to redraw. Selection changes and detail pages move bytes between the
 * header total and cleanedSize. When the scanner reports a finished clean, messages 4 and 7 remove
 * emptied rows in a staggered order and close the page once the scanned total is zero.
 */
package com.selritec.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.recycler.StableLinearLayoutManager;
import com.albeno.global.utils.PrefsUtils;
import com.albeno.ui.listitem.CleanItemInfo;
import com.k.permission.PermissionUtils;
import com.selritec.cache.scanner.base.ProcessBaseActivity;
import com.ui.lib.permission.PermissionConstants;

import taltetra.AppCleanRecorder;
import taltetra.AppLabelResolver;
import taltetra.BoostProgressCalculator;
import taltetra.CleanItemAdapter;
import taltetra.CleanGroup;
import taltetra.CleanItemListener;
import taltetra.CleanModuleApi;
import taltetra.CleanStatistics;
import taltetra.EventTracker;
import taltetra.HeaderController;
import taltetra.ImageLoader;
import taltetra.JunkScanner;
import taltetra.LooperProvider;
import taltetra.NotificationHelper;
import taltetra.ReminderScheduler;
import taltetra.SelectableCleanGroup;
import taltetra.VersionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Message codes on uiHandler are 2 for a full refresh, 9 for the header only, 4 for a finished
 * clean, 7 to remove cleaned rows and possibly finish, 6 to redraw the list and 8 to refresh one
 * group; the background handler handles only 1.
 */
public class AppCleanActivity extends ProcessBaseActivity implements View.OnClickListener {

    /**
     * Intent extra for the launch source; readIntent sends it to EventTracker and uses a fixed
     * name when it is absent.
     */
    private static final String PARA_STATISTIC_FROM_SOURCE = "key_statistic_constants_from_source";
    
    private StableLinearLayoutManager layoutManager;
    private HeaderController headerController;
    private CleanItemAdapter adapter;
    private BoostProgressCalculator boostCalculator;
    private BoostProgressCalculator.BoostProgressListener boostListener;
    /**
     * Last scan result. Message 7 reads its totalSize to decide whether to finish, and a null
     * result counts as zero there.
     */
    private BoostProgressCalculator.BoostProgressResult boostResult;
    /**
     * Last bottom edge of row 0 sent to the header controller, kept so updateHeader calls the
     * controller only when the value changes.
     */
    private int headerOffset;

    private ImageView logoView;
    private TextView titleView;
    private View headerView;
    private RecyclerView recyclerView;
    /**
     * Target package. It keeps this default unless the intent carries a non-empty package, and
     * scanner callbacks for any other package are ignored.
     */
    private String packageName = "com.whatsapp";

    private List<CleanItemInfo> items = new ArrayList<>();
    /**
     * Rows chosen for removal after a clean; message 4 rebuilds this list and message 7 prunes it.
     */
    private final List<CleanItemInfo> selectedItems = new ArrayList<>();

    /**
     * Runs loadBoostData on the looper from LooperProvider, while uiHandler runs on the main
     * looper.
     */
    private Handler handler = null;
    private Handler uiHandler = null;
    private Context context = null;
    /**
     * Passed to every AppCleanRecorder call in this class.
     */
    private Object lock = new Object();
    /**
     * Time of the previous onProgress call, used to limit header redraws to gaps of more than 500
     * ms.
     */
    private long lastUpdate;

    /**
     * Header row (type -1) holding the bytes still to clean; the comparator and message 4 both
     * recognise it by this type.
     */
    private final CleanItemInfo appHeader = new CleanItemInfo(-1);
    /**
     * Placeholder row (type 0), which the comparator sorts right after the header and message 4
     * skips.
     */
    private final CleanItemInfo placeholder = new CleanItemInfo(0);

    /**
     * Set once by finishActivity, so the result trigger fires only once and onDestroy skips
     * onLeave.
     */
    private boolean finishing;
    // Bytes cleaned on this page and its detail pages, shown by the result page.
    private long cleanedSize;
    private boolean goBackHome = true;
    /**
     * Shared by all instances; onFinished sets it to true and readIntent resets it.
     */
    public static boolean isCleaning = false;
    /**
     * Cleared when a detail page returns a single-item clean, which stops onFinished from
     * scheduling message 4; readIntent sets it back to true.
     */
    public static boolean shouldRefresh = true;

    /**
     * Launches the page from any Context; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start
     * it. A null context does nothing.
     */
    public static void start(Context context, boolean goBackHome, String pkg) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, AppCleanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_should_goback_home", goBackHome);
        intent.putExtra("extra_key_app_clean_package", pkg);
        context.startActivity(intent);
    }

    /**
     * Same as start, but also stores the source name used for event tracking.
     */
    public static void startFromSource(Context context, boolean goBackHome, String pkg, String fromSource) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, AppCleanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_should_goback_home", goBackHome);
        intent.putExtra("extra_key_app_clean_package", pkg);
        intent.putExtra(PARA_STATISTIC_FROM_SOURCE, fromSource);
        context.startActivity(intent);
    }

    /**
     * Starts the page for a result without the new-task flag, because an activity started in a new
     * task cannot deliver a result back to its caller. goBackHome is false, so back only closes
     * this page.
     */
    public static void startForResult(Activity activity, int reqCode, String pkg) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, AppCleanActivity.class);
        intent.putExtra("key_should_goback_home", false);
        intent.putExtra("extra_key_app_clean_package", pkg);
        activity.startActivityForResult(intent, reqCode);
    }

    private static final int ANIM_DURATION = 300;

    /**
     * Posts message 7 once the row-removal animations are done. The delay is 300 ms, plus another
     * 300 ms unless at most one row remains beyond the selected ones, plus the staggered group
     * delay. Example: items holds 5 rows, selectedItems 3, and removeItemDelay is 400, so 5-3=2
     * and the delay is 300+300+400 = 1000 ms.
     */
    private void scheduleFinish(long removeItemDelay) {
        // Drops any earlier pending finish, so only the latest schedule runs.
        uiHandler.removeMessages(7);

        long placeholderAnim = items != null && items.size() - selectedItems.size() <= 1 ? 0 : ANIM_DURATION;
        long delay = ANIM_DURATION + placeholderAnim + removeItemDelay;
        uiHandler.sendEmptyMessageDelayed(7, delay);
    }

    /**
     * Runs on the main looper. Returning false lets the Handler go on to its own handleMessage,
     * which is the empty default for this plain Handler.
     */
    private Handler.Callback uiCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {

                // data ready: refresh header and list
                case 2:
                    // The header must stay at index 0, because updateHeader reads the view at
                    // position 0. Its size is set from the scan result when that result arrives,
                    // and selection changes adjust it afterwards.
                    if (items != null && !items.contains(appHeader)) {
                        items.add(0, appHeader);
                    }
                    if (headerController != null) {
                        headerController.update(appHeader);
                    }
                    // The adapter is created on the first refresh, so it wraps the list that
                    // buildItems has already filled.
                    if (adapter == null) {
                        initAdapter();
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                    break;

                // header update
                case 9:
                    if (headerController != null) {
                        headerController.update(appHeader);
                    }
                    break;

                // clean finished
                case 4:

                    // Rebuilds the removal set from scratch: every row other than the header and
                    // placeholder whose size has dropped to zero or below joins selectedItems.
                    selectedItems.clear();
                    List<CleanItemInfo> removedItems = new ArrayList<>();
                    List<CleanItemInfo> indirecBeremoved = new ArrayList<>();
                    long removeItemDelay = 0;

                    for (int i = 0; i < items.size(); i++) {
                        CleanItemInfo item = items.get(i);

                        if (item == null || item.type == -1
                                || item.type == 0) {
                            continue;
                        }

                        if (item.size > 0) {
                            continue;
                        }

                        // Rows backed by a group are left for message 7 so their animation can
                        // play. Selected groups get delays of 0, 200, 400 ms and so on in list
                        // order. The cast requires each group the adapter returns to be a
                        // SelectableCleanGroup.
                        CleanGroup group = adapter.getGroup(item.type);
                        if (group != null) {
                            SelectableCleanGroup g = (SelectableCleanGroup) group;
                            if (g.isSelected()) {
                                g.setDelay(removeItemDelay);
                                removeItemDelay += 200;
                            }

                            indirecBeremoved.add(item);
                        }

                        selectedItems.add(item);
                    }

                    // removedItems ends up holding the emptied rows that have no group. Example:
                    // three emptied rows, two of them with groups, leave one row removed here.
                    removedItems.addAll(selectedItems);
                    removedItems.removeAll(indirecBeremoved);
                    items.removeAll(removedItems);
                    // The list is redrawn at once, and the finish is scheduled after the animation
                    // delays collected above.
                    uiHandler.sendEmptyMessage(2);
                    scheduleFinish(removeItemDelay);
                    break;

                // remove cleaned items, finish when nothing is left
                case 7:

                    // Iterates over a copy because selectedItems is edited inside the loop.
                    List<CleanItemInfo> items1 = new ArrayList<>();
                    items1.addAll(selectedItems);
                    for (CleanItemInfo item : items1) {
                        if (item == null) {
                            continue;
                        }

                        CleanGroup group = adapter.getGroup(item.type);
                        // Rows whose group was deselected in the meantime stay in the list. All
                        // others are removed now, including rows message 4 already removed, which
                        // removeAll ignores.
                        if (group != null && !((SelectableCleanGroup) group).isSelected()) {
                            selectedItems.remove(item);
                        }
                    }

                    if (items != null) {
                        items.removeAll(selectedItems);
                        uiHandler.sendEmptyMessage(2);
                    }

                    // Finishes only when the last scan found nothing; otherwise the page stays
                    // open with the remaining rows.
                    long totalSize = boostResult == null ? 0 : boostResult.totalSize;
                    if (totalSize <= 0) {
                        finishActivity();
                    }
                    break;
                case 6:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // update a single group's items
                case 8:
                    // arg1 holds the row type set by sendUpdate, and the group gets the adapter's
                    // current items for that type.
                    int type = msg.arg1;
                    CleanGroup cGroup = adapter.getGroup(type);
                    if (cGroup != null) {
                        cGroup.setItems(adapter.getItems(type));
                    }
                    break;
                default:
                    break;
            }

            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Android M and later, missing runtime permissions pass the launch extras on to the
        // permission page and close this one before any view is built.
        if (VersionUtils.isAndroidM()) {
            if (!PermissionUtils.hasPermissions(this, PermissionConstants.REQUIRED_PERMISSIONS)) {
                AppCleanPermissionActivity.launch(this, getIntent().getExtras());
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_app_clean);
        context = getApplicationContext();

        placeholder.listener = new CleanItemInfo.Listener() {
        };

        setStatusBarColor(getResources().getColor(R.color.color_main_bg_blue));

        // readIntent does the rest of the setup, including starting the scan, so it must run after
        // setContentView.
        readIntent();
        CleanStatistics.record(10224);
        CleanModuleApi.getInstance().trigger(8006);
    }

    private void readIntent() {
        // The static flags are reset here because they outlive earlier instances of the page.
        isCleaning = false;
        shouldRefresh = true;
        Intent intent = getIntent();
        if (intent != null) {
            goBackHome = intent.getBooleanExtra("key_should_goback_home", goBackHome);
            String pkg = intent.getStringExtra("extra_key_app_clean_package");
            if (!TextUtils.isEmpty(pkg)) {
                packageName = pkg;
            }

            String notificationJson = intent.getStringExtra("key_notification");
            if(!TextUtils.isEmpty(notificationJson)){
                NotificationHelper.handleNotification(notificationJson);
            }
        }
        ReminderScheduler.schedule(getApplicationContext(), "key_app_clean_whatsapp");
        resetImageLoader();
        initViews();
        // uiHandler must exist before buildItems posts message 2 through it, and initHandler must
        // run before message 1 is sent.
        uiHandler = new Handler(getMainLooper(), uiCallback);
        initHandler();

        // The event label has one value for the default package and another for every other
        // package.
        String appCleanType = "Facebook Cleaner";
        if (packageName.equals("com.whatsapp")) {
            appCleanType = "WhatsApp Cleaner";
            CleanModuleApi.getInstance().onWhatsAppCleanOpened(getApplicationContext());
            PrefsUtils.setBoolean(getApplicationContext(), "show_whatsapp_reddot", true);
        }
        buildItems();

        handler.sendEmptyMessage(1);

        String fromSource = getIntent().getStringExtra(PARA_STATISTIC_FROM_SOURCE);
        // When no source is given, a fixed source name is tracked.
        if (TextUtils.isEmpty(fromSource)) {
            fromSource = "Call Blocker";
        }

        EventTracker.track(appCleanType, "Activity", fromSource, "SecondaryFeatures");
    }

    private void resetImageLoader() {
        // Sets ImageLoader's shared static flag to false while the page sets up.
        ImageLoader.enabled = false;
    }

    /**
     * Builds the first rows: the header, then one empty row per type that CleanItemTypes.typesFor
     * returns for the package. The placeholder is not added here. The list is replaced in one step
     * and redrawn through message 2.
     */
    private void buildItems() {
        List<CleanItemInfo> temp = new ArrayList<>();
        temp.add(appHeader);

        int[] types = CleanItemTypes.typesFor(packageName);
        for (int i = 0; i < types.length; i++) {
            CleanItemInfo info = new CleanItemInfo();
            info.type = types[i];
            temp.add(info);
        }

        items.clear();
        items.addAll(temp);

        uiHandler.sendEmptyMessage(2);
    }

    /**
     * Binds the views, picks the logo by package and formats the app_clean_wa title string with
     * the app label.
     */
    private void initViews() {
        logoView = (ImageView) findViewById(R.id.app_clean_logo);
        headerView = findViewById(R.id.app_clean_layout_header);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.app_clean_recyclerview);

        String title = "";
        if (headerView != null) {
            headerController = new HeaderController(getApplicationContext(), headerView);
            headerView.setVisibility(View.VISIBLE);
        }
        initLayoutManager();
        findViewById(R.id.iv_back).setOnClickListener(this);

        title = getResources().getString(R.string.app_clean_wa);

        if ("com.facebook.katana".equals(packageName)) {
            logoView.setImageResource(R.drawable.app_clean_logo_facebook);
        } else {
            logoView.setImageResource(R.drawable.wa_background_img_transparent);
        }

        String appLabel = AppLabelResolver.resolve(this, packageName);
        // When the label cannot be resolved, a fixed name is used, and any package other than the
        // two checked gets the same name as the default package.
        if (TextUtils.isEmpty(appLabel)) {
            if ("com.facebook.katana".equals(packageName)) {
                appLabel = "Facebook";
            } else if ("com.whatsapp".equals(packageName)) {
                appLabel = "WhatsApp";
            } else {
                appLabel = "WhatsApp";
            }
        }

        title = String.format(Locale.US, title, appLabel);
        titleView.setText(title);
    }

    /**
     * Both a new layout pass and every scroll call updateHeader, so the header follows row 0.
     */
    private void initLayoutManager() {
        layoutManager = new StableLinearLayoutManager(this) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                updateHeader();
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateHeader();
            }
        });
    }

    /**
     * Reads the bottom edge of adapter position 0, the header row, and uses 0 when that row is
     * scrolled off or not laid out. Example: a header row ending at 480 px sends 480; after
     * scrolling it away, 0 is sent once.
     */
    public void updateHeader() {


        int offset = 0;
        if (layoutManager != null) {
            View headerContainer = layoutManager.findViewByPosition(0);
            offset = headerContainer != null ? headerContainer.getBottom() : 0;
        }

        if (headerOffset != offset) {
            headerOffset = offset;
            if (headerController != null) {
                headerController.setScrollOffset(offset);
            }
        }
    }

    /**
     * Wires the row events. Clicks record a statistic and try to open a detail page, long clicks
     * act as clicks, and selection changes move bytes between the header total and cleanedSize.
     */
    private void initAdapter() {
        adapter = new CleanItemAdapter(items);
        adapter.setListener(new CleanItemListener() {
            @Override
            public void onItemClick(final int type, RecyclerView.ViewHolder holder, int position) {
                switch (type) {
                    case CleanItemTypes.TYPE_ITEM_IMG:
                        CleanStatistics.record(10185);
                        openDetailPage(type, position);
                        break;

                    case CleanItemTypes.TYPE_ITEM_SMALL:
                        CleanStatistics.record(10187);
                        openDetailPage(type, position);
                        break;

                    case CleanItemTypes.TYPE_ITEM_SMALL_DETAIL:
                        CleanStatistics.record(10186);
                        openDetailPage(type, position);
                        break;

                    case CleanItemTypes.TYPE_ITEM_IMG_VIDEO_DETAIL:
                    case CleanItemTypes.TYPE_ITEM_IMG_AUDIO_DETAIL:
                        CleanStatistics.record(10183);
                        openDetailPage(type, position);
                        break;

                    case CleanItemTypes.TYPE_ITEM_SMALL_DETAIL_PLAIN:
                        CleanStatistics.record(10184);
                        openDetailPage(type, position);
                        break;

                    default:
                        break;
                }

            }

            // Opens the detail page only for a valid position whose row has a positive size, so
            // tapping an empty row only records the statistic.
            private void openDetailPage(final int type, int position) {
                if (items != null && position >= 0 && position < items.size()) {
                    CleanItemInfo itemInfo = items.get(position);
                    if (itemInfo != null && itemInfo.size > 0) {
                        AppCleanDetailListActivity.openDetail(AppCleanActivity.this, type, 1, packageName);
                    }
                }
            }


            @Override
            public void onItemLongClick(int type, RecyclerView.ViewHolder holder, int position) {
                onItemClick(type, holder, position);
            }

            @Override
            public void onSelectionChanged(int type, boolean isSelected, long size) {

                // Selecting a row for cleaning takes its size off the header and deselecting puts
                // it back. Selecting triggers a full refresh (2), while deselecting only redraws
                // the header (9).
                appHeader.size = isSelected ? appHeader.size - size : appHeader.size + size;
                // cleanedSize moves the other way from the header. Example: with the header at
                // 500, selecting a 200-byte row gives 300 and adds 200 to cleanedSize; deselecting
                // it restores both.
                cleanedSize += isSelected ? size : -size;
                if (isSelected) {
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(2);
                    }
                } else {
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(9);
                    }
                }
            }


            @Override
            public String getPackageName() {
                return packageName;
            }
        });
    }

    /**
     * Posts message 8, so the group refresh runs on the main looper.
     */
    private void sendUpdate(int type) {

        if (uiHandler != null) {
            Message msg = Message.obtain();
            msg.what = 8;
            msg.arg1 = type;

            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Created only once, on the looper LooperProvider supplies; it handles only message 1.
     */
    private void initHandler() {
        if (handler == null) {
            handler = new Handler(LooperProvider.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            loadBoostData();
                            break;

                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Creates the calculator and listener once per instance and registers the listener for this
     * package. Each call then runs JunkScanner and passes its results to calculate, which reports
     * back through onProgress, onResult and onFinished.
     */
    private void loadBoostData() {
        if (boostCalculator == null) {
            boostCalculator = BoostProgressCalculator.getInstance(getApplicationContext());
            if (boostListener == null) {
                boostListener = new BoostProgressCalculator.BoostProgressListener(getApplicationContext()) {
                    @Override
                    public void onProgress(String pkg, int type, long size) {
                        if (!TextUtils.isEmpty(packageName) && packageName.equals(pkg)) {
                            // Progress sizes accumulate into the header during the scan. The scan
                            // result later overwrites this total with boostResult.totalSize.
                            appHeader.size += size;
                            long now = System.currentTimeMillis();
                            // lastUpdate moves on every call, so a redraw happens only when more
                            // than 500 ms have passed since the previous progress call. Example:
                            // after a redraw, calls 300 ms and then 600 ms later skip the first
                            // and redraw on the second.
                            if (now - lastUpdate > 500) {
                                sendUpdate(type);
                                if (uiHandler != null) {
                                    uiHandler.sendEmptyMessage(9);
                                }
                            }
                            lastUpdate = now;
                        }
                    }

                    @Override
                    public void onResult(String pkg, BoostProgressCalculator.BoostProgressResult result) {
                        if (packageName != null && packageName.equals(pkg)) {
                            // Ignores a result that arrives after the page has started finishing.
                            if (isFinishing()) {
                                return;
                            }
                            boostResult = result;
                            // Works on a copy, so items changes only once, in a single swap just
                            // before message 2.
                            List<CleanItemInfo> tempList = new ArrayList<>();
                            tempList.addAll(items);
                            if (boostResult != null && boostResult.itemMap != null) {
                                boolean sysCache = false;
                                boolean ad = false;
                                boolean workDir = false;
                                boolean bigFile = false;
                                boolean emptyLoop = false;
                                boolean recivedFile = false;

                                for (int i = 0; i < tempList.size(); i++) {
                                    CleanItemInfo info = tempList.get(i);
                                    // Each row is replaced by the scan entry for its type, and the
                                    // matching flag is set for the recorder. A row with no entry
                                    // keeps its place with its size set to 0.
                                    CleanItemInfo itemInfo = boostResult.itemMap.get(info.type);
                                    if (itemInfo != null) {
                                        switch (info.type) {
                                            case 1:
                                                workDir = true;
                                                break;
                                            case 131:
                                            case CleanItemTypes.TYPE_ITEM_IMG_VIDEO_DETAIL:
                                            case CleanItemTypes.TYPE_ITEM_IMG_AUDIO_DETAIL:
                                                bigFile = true;
                                                break;
                                            case CleanItemTypes.TYPE_ITEM_SMALL_DETAIL:
                                                sysCache = true;
                                                break;
                                            case CleanItemTypes.TYPE_ITEM_SMALL_DETAIL_PLAIN:
                                                ad = true;
                                                break;
                                            case CleanItemTypes.TYPE_ITEM_IMG:
                                                emptyLoop = true;
                                                break;
                                            case CleanItemTypes.TYPE_ITEM_SMALL:
                                                recivedFile = true;
                                                break;
                                            default:

                                                break;
                                        }
                                        tempList.set(i, itemInfo);
                                    } else {
                                        info.size = 0;
                                    }
                                }
                                AppCleanRecorder.saveScanResult(appContext, AppCleanRecorder.getAppType(packageName), workDir, bigFile, sysCache, ad, emptyLoop, recivedFile, lock);
                                // Sort order is header, placeholder, type 1, video detail, then
                                // larger size first. Equal sizes follow the order IMG,
                                // SMALL_DETAIL_PLAIN, SMALL, SMALL_DETAIL. Example: two 0-byte
                                // rows of types SMALL and IMG end up as IMG then SMALL.
                                Collections.sort(tempList, new Comparator() {
                                    @Override
                                    public int compare(Object lhs, Object rhs) {
                                        return compareItems((CleanItemInfo) lhs, (CleanItemInfo) rhs);
                                    }

                                    private final int positive = 1;
                                    private final int negative = -1;

                                    public int compareItems(CleanItemInfo lhs, CleanItemInfo rhs) {

                                        // header first
                                        if (lhs.type == -1) {
                                            return negative;
                                        } else if (rhs.type == -1) {
                                            return positive;
                                        }

                                        // placeholder next
                                        if (lhs.type == 0) {
                                            return negative;
                                        } else if (rhs.type == 0) {
                                            return positive;
                                        }

                                        if (lhs.type == 1) {
                                            return negative;
                                        } else if (rhs.type == 1) {
                                            return positive;
                                        }

                                        if (lhs.type == CleanItemTypes.TYPE_ITEM_IMG_VIDEO_DETAIL) {
                                            return negative;
                                        } else if (rhs.type == CleanItemTypes.TYPE_ITEM_IMG_VIDEO_DETAIL) {
                                            return positive;
                                        }

                                        if (lhs.size == rhs.size) {

                                            if (lhs.type == CleanItemTypes.TYPE_ITEM_IMG) {
                                                return negative;
                                            } else if (rhs.type == CleanItemTypes.TYPE_ITEM_IMG) {
                                                return positive;
                                            }

                                            if (lhs.type == CleanItemTypes.TYPE_ITEM_SMALL_DETAIL_PLAIN) {
                                                return negative;
                                            } else if (rhs.type == CleanItemTypes.TYPE_ITEM_SMALL_DETAIL_PLAIN) {
                                                return positive;
                                            }

                                            if (lhs.type == CleanItemTypes.TYPE_ITEM_SMALL) {
                                                return negative;
                                            } else if (rhs.type == CleanItemTypes.TYPE_ITEM_SMALL) {
                                                return positive;
                                            }

                                            if (lhs.type == CleanItemTypes.TYPE_ITEM_SMALL_DETAIL) {
                                                return negative;
                                            } else if (rhs.type == CleanItemTypes.TYPE_ITEM_SMALL_DETAIL) {
                                                return positive;
                                            }
                                        }

                                        // larger size first
                                        if (lhs.size < rhs.size) {
                                            return 1;
                                        }
                                        return -1;
                                    }
                                });

                            } else {
                                // With no result or no map, every row in the copy is zeroed and
                                // all flags are saved as false.
                                for (int i = 0; i < tempList.size(); i++) {
                                    CleanItemInfo info = tempList.get(i);
                                    info.size = 0;
                                }
                                AppCleanRecorder.saveScanResult(appContext, AppCleanRecorder.getAppType(packageName), false, false, false, false, false, false, lock);
                            }

                            // Replaces the total built up from progress calls with the scan total,
                            // or 0 when there is no result.
                            appHeader.size = boostResult != null ? boostResult.totalSize : 0;
                            items.clear();
                            items.addAll(tempList);
                            uiHandler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onFinished(String pkg, long size) {

                        // Marks cleaning as started and, unless a detail page reported a
                        // single-item clean, schedules message 4 one second later. Any pending 4
                        // is cancelled first, so repeated calls produce a single one.
                        if (packageName != null && packageName.equals(pkg)) {
                            isCleaning = true;
                            if (shouldRefresh) {
                                uiHandler.removeMessages(4);
                                uiHandler.sendEmptyMessageDelayed(4, 1000);
                            }
                            return;
                        }
                    }

                };
            }

            boostCalculator.register(packageName, boostListener);
        }

        List<JunkScanner.JunkResult> results = JunkScanner.scan(getApplicationContext());
        // The recorder is told the scan has started before calculate begins.
        AppCleanRecorder.onScanStart(context, AppCleanRecorder.getAppType(packageName), lock);
        boostCalculator.calculate(results);
    }

    /**
     * Guarded by finishing, so the statistic and trigger 1003, which carries cleanedSize and the
     * package, fire only once before the page closes.
     */
    private void finishActivity() {
        if (!finishing) {
            finishing = true;
            CleanStatistics.record(10196);
            Bundle bundle = new Bundle();
            bundle.putString("extra_key_app_clean_package", packageName);
            CleanModuleApi.getInstance().trigger(1003, cleanedSize, bundle);
            closeActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the adapter, unregisters the listener and empties both handler queues so
        // delayed messages such as 4 or 7 do not run after destruction. onLeave is recorded only
        // when the page did not close through finishActivity.
        super.onDestroy();
        ImageLoader.getInstance(getApplicationContext()).clear();
        if (adapter != null) {
            adapter.release(packageName);
        }
        if (boostCalculator != null && boostListener != null) {
            boostCalculator.unregister(boostListener);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        ImageLoader.getInstance(getApplicationContext()).clear();
        if (!finishing) {
            AppCleanRecorder.onLeave(context, AppCleanRecorder.getAppType(packageName), lock);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * Closes the page through the superclass finish.
     */
    @Override
    protected void closeActivity() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // When goBackHome is true, the module exit runs before this page finishes.
        if(goBackHome){
            CleanModuleApi.getInstance().exit(this);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles a detail page reporting a single-item clean (request 1, result 201). It
        // suppresses the next onFinished refresh, then for the first row of the returned type
        // takes the deleted bytes off the header and adds them to cleanedSize. Example: a header
        // of 900 and 300 deleted bytes give 600. If no row has that type, only shouldRefresh
        // changes.
        if (requestCode == 1 && resultCode == 201) {
            // clean single item finished
            shouldRefresh = false;
            if (data != null) {
                int type = data.getIntExtra("extra_type", -1);
                long deletedSize = data.getLongExtra("extra_delete_size", 0);

                for (int i = 0; i < items.size(); i++) {
                    CleanItemInfo info = items.get(i);
                    if (info != null && info.type == type) {
                        appHeader.size -= deletedSize;
                        cleanedSize += deletedSize;
                        sendUpdate(type);
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(9);
                        }
                        return;
                    }
                }
            }
        }
    }

}
