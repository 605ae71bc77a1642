/*
 * Shows one app's cleanable files of a single list type, sorted into age buckets (past week, past
 * month, past six months, older), and lets the user select and delete them. onResume calls
 * loadData, which builds the groups on a background executor thread, packs image and video items
 * into fixed-width rows, and posts the result to the handler. On the main thread, the handler
 * installs or refreshes the adapter and updates the delete button and the select-all box. Deletion
 * goes through a confirm dialog, then JunkCleaner with a progress dialog; its callbacks add to
 * deletedSize and pendingDeleteSize. finish() returns deletedSize to the caller, and the deleting
 * flag blocks item clicks and checkbox toggles while it is set.
 */
package com.selritec.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonlib.widget.expandable.StickyHeaderExpandableListView;
import com.albeno.ui.listitem.CleanItemInfo;
import com.albeno.ui.listitem.CleanItemInfo.CleanItem;
import com.albeno.ui.listitem.CleanItemInfo.CleanListItem;
import com.selritec.cache.scanner.base.ProcessBaseActivity;
import com.ui.lib.customview.CommonCheckBox;

import taltetra.BoostProgressCalculator;
import taltetra.ChildItem;
import taltetra.ChildRowGroup;
import taltetra.CleanGroup;
import taltetra.CleanListAdapter;
import taltetra.CleanStatistics;
import taltetra.ConfirmDeleteDialog;
import taltetra.DeleteProgressDialog;
import taltetra.ExpandableGroupHolder;
import taltetra.FileActions;
import taltetra.GroupCheckListener;
import taltetra.GroupChildClickListener;
import taltetra.CleanGroupHeaderHolder;
import taltetra.AppLabelResolver;
import taltetra.BackgroundExecutor;
import taltetra.DialogManager;
import taltetra.MemoryFormatter;
import taltetra.MediaScanner;
import taltetra.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * APP内详细文件、图片、视频列表页面
 */
public class AppCleanDetailListActivity extends ProcessBaseActivity implements View.OnClickListener {
    // 屏幕宽度，首次使用时读取
    public static int screenWidth;
    // 分组下标：0 本周，1 本月，2 半年内，3 更早
    private static final int[] GROUP_TYPES = new int[] {
            3, 2, 1, 0
    };

    // 图片、视频列表每行显示的数量
    public static int columnCount = 3;

    /**
     * Refresh message: obj may carry a new group list, and the list, delete button and select-all
     * box are redrawn either way.
     */
    private static final int MSG_REFRESH_LIST_VIEW = 1;

    /**
     * Sent 500 ms after a refresh that finds nothing to clean; the handler then calls finish().
     */
    private static final int MSG_CLOSE_PAGE = 2;

    /**
     * Package shown when the launching intent carries no non-empty package extra.
     */
    private static final String KEY_PACKAGE_NAME = "com.whatsapp";

    // 标题栏
    private TextView titleView;
    // 列表页面
    private StickyHeaderExpandableListView listView;
    // 适配器
    private CleanListAdapter adapter;
    // 删除按钮布局
    private View deleteLayout;
    // 删除按钮
    private TextView deleteButton;
    // 全选按钮
    private CommonCheckBox selectAllBox;
    // 显示类型
    private int listType;
    /**
     * readIntent replaces this only with a non-empty extra, so it never becomes null or empty.
     */
    private String packageName = KEY_PACKAGE_NAME;
    // 对应的备份数据
    private CleanItemInfo cleanInfo;
    // 数据列表信息
    private List<CleanGroup> groups;
    /**
     * Same list object as cleanInfo.items. Indices in it are passed to the image preview, and its
     * size is compared with the adapter's selected count to drive the select-all box.
     */
    private List<CleanListItem> cleanItems;
    // 已成功删除的文件的大小
    private long deletedSize;
    // 用于保存数据的Map
    private final Map<Integer, CleanGroup> groupMap = new HashMap<Integer, CleanGroup>();

    // 删除对话框
    private ConfirmDeleteDialog deleteDialog;
    // 删除进度框
    private DeleteProgressDialog progressDialog;
    // 是否正在删除
    private boolean deleting;
    /**
     * Kept so that showToast reuses one toast, and a newer message replaces the text of the
     * previous one.
     */
    private Toast toast;
    // 正在删除的文件大小，与progressDialog的大小更新逻辑关联
    private long pendingDeleteSize;
    
    /**
     * False until the first refresh. While it is false, buildGroups resets every item's checkState
     * to 101, and the first refresh expands all groups. Later reloads keep the user's check marks
     * and expansion.
     */
    private boolean listShown;

    // 子页跳转
    public static void openDetail(Activity owner, int type, int requestCode, String packageName) {
        // A null owner makes the call return without starting anything.
        if (owner == null) {
            return;
        }
        // The extra keys must match the ones readIntent reads. The result comes back to the
        // owner's onActivityResult with requestCode, and finish sets code 201 only if something
        // was deleted.
        Intent intent = new Intent(owner, AppCleanDetailListActivity.class);
        intent.putExtra("extra_detail_list_type", type);
        intent.putExtra("extra_key_app_clean_package",packageName);
        owner.startActivityForResult(intent, requestCode);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * messages posted by the background load run on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_REFRESH_LIST_VIEW:
                // A load passes its new groups with the message; they are taken over here on the
                // main thread.
                if (msg.obj != null) {
                    // A null obj, as sent by selection changes, keeps the current groups and only
                    // redraws.
                    groups = (List<CleanGroup>) msg.obj;
                }
                // The first refresh creates the adapter and binds it both as sticky adapter and as
                // group click listener; later refreshes only push the new data.
                if (adapter == null) {
                    initAdapter();
                    listView.setStickyAdapter(adapter, adapter);
                    listView.setOnGroupClickListener(adapter);
                } else {
                    adapter.setData(groups);
                    adapter.notifyDataSetChanged();
                }
                if(!listShown){
                    listShown = true;
                    listView.expandAllGroups();
                }
                refreshDeleteButton();
                // The box is checked only when every item is selected. For example, 5 items with 5
                // selected gives checked, and 4 selected gives unchecked.
                if (selectAllBox != null && cleanItems != null)
                    selectAllBox.setChecked(adapter.getSelectedCount() == cleanItems.size());
                // Any pending close is dropped first, so only the latest refresh decides. If data
                // comes back within 500 ms, the page stays open.
                removeMessages(MSG_CLOSE_PAGE);
                // 没有可清理的数据时关闭页面
                if (cleanInfo == null || cleanInfo.totalSize == 0)
                    sendEmptyMessageDelayed(MSG_CLOSE_PAGE, 500);
                break;
            case MSG_CLOSE_PAGE:
                finish();
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before readIntent, because readIntent calls initViews, which
        // looks up views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_clean_detail);
        setHeaderColor(getResources().getColor(R.color.security_main_blue));
        readIntent();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // -1 when the extra is missing. getTitleForType then falls back to the file title, and
            // openItem matches no case.
            listType = intent.getIntExtra("extra_detail_list_type", -1);
            String tempPackageName = intent.getStringExtra("extra_key_app_clean_package");
            if (!TextUtils.isEmpty(tempPackageName)) {
                packageName= tempPackageName;
            }
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the page comes back to the foreground, for example after the image
        // preview returns.
        loadData();
    }

    private void loadData() {
        // buildGroups runs on the executor thread but writes cleanInfo, cleanItems and groupMap,
        // which the handler later reads on the main thread.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<CleanGroup> data = buildGroups();
                // 检查后台状态，如页面被销毁则停止
                if (isFinishing()) {
                    return;
                }
                groupIntoRows(data);

                if (isFinishing()) {
                    return;
                }

                // A fresh list object is handed to the handler, which stores it in groups.
                final List<CleanGroup> newGroups = new ArrayList<CleanGroup>(data);

                if (isFinishing()) {
                    return;
                }

                // onDestroy sets handler to null, so a load that ends after destruction posts
                // nothing.
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(MSG_REFRESH_LIST_VIEW, newGroups));
                }
            }
        });
    }

    private void initViews() {
        deleteLayout = findViewById(R.id.app_clean_detail_btn_delete_layout);
        deleteButton = (TextView) findViewById(R.id.app_clean_detail_btn_delete);
        selectAllBox = (CommonCheckBox) findViewById(R.id.app_clean_detail_checkbox);
        titleView = (TextView) findViewById(R.id.tv_title);
        // This title is replaced a few lines below by getTitleForType once listType is known.
        titleView.setText(R.string.string_app_clean_title_file);
        listView = (StickyHeaderExpandableListView) findViewById(R.id.app_clean_detail_listview);
        // The delete layout, back icon and select-all area all route their clicks to onClick.
        deleteLayout.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.app_clean_detail_select_all).setOnClickListener(this);
        titleView.setText(getTitleForType(listType));
    }

    private void initAdapter() {
        // The adapter starts with the groups present at the first refresh; later lists reach it
        // through setData in the handler.
        adapter = new CleanListAdapter(this, groups);
        adapter.setOnSelectionChangedListener(new CleanListAdapter.OnSelectionChangedListener() {

            @Override
            public void onSelectionChanged() {
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_REFRESH_LIST_VIEW);
                }
            }

        });
        adapter.setGroupCheckListener(new GroupCheckListener() {

            @Override
            public void onGroupChecked(CleanGroupHeaderHolder holder,
                    int groupPosition, boolean isChecked,boolean isPartiallyChecked) {
                // Toggles are ignored during a delete. isChecked is the current state, so passing
                // its negation flips the group.
                if (deleting) {
                    return;
                }
                if (adapter != null){
                    adapter.setGroupChecked(groupPosition, !isChecked);
                }

            }
        });

        adapter.setChildClickListener(new GroupChildClickListener() {

            @Override
            public void onChildClick(ExpandableGroupHolder holder,
                    int parentPosition, int childPosition) {
                // Bounds checks make clicks on positions that are out of date after a reload
                // return silently.
                if (groups == null || parentPosition < 0
                        || parentPosition >= groups.size()) {
                    return;
                }
                CleanGroup parent = groups.get(parentPosition);
                if (parent == null) {
                    return;
                }
                List<ChildItem> items = parent.getChildrenList();
                if (items == null || childPosition < 0
                        || childPosition >= items.size()) {
                    return;
                }
                ChildItem item = items.get(childPosition);
                // Only a flat CleanListItem child opens from here; grid rows arrive through
                // onSubItemClick.
                if (item == null || !(item instanceof CleanListItem)) {
                    return;
                }
                openItem((CleanListItem) item);
            }

            @Override
            public void onSubItemClick(ExpandableGroupHolder holder,
                    int parentPosition, int childPosition, int subItemPosition) {
                if (groups == null || parentPosition < 0
                        || parentPosition >= groups.size()) {
                    return;
                }
                CleanGroup parent = groups.get(parentPosition);
                if (parent == null) {
                    return;
                }
                List<ChildItem> items = parent.getChildrenList();
                if (items == null || childPosition < 0
                        || childPosition >= items.size()) {
                    return;
                }
                ChildItem item = items.get(childPosition);
                if (item == null || !(item instanceof ChildRowGroup)) {
                    return;
                }

                // In grid list types each child is a ChildRowGroup, and subItemPosition is the
                // column inside that row. With 3 columns, the 5th image of a group is child 1, sub
                // item 1.
                List<CleanListItem> groupItems = ((ChildRowGroup) item)
                        .getItems();
                if (groupItems == null || subItemPosition < 0
                        || subItemPosition >= groupItems.size()) {
                    return;
                }

                openItem(groupItems.get(subItemPosition));
            }

            private void openItem(CleanListItem item) {
                if (item == null || TextUtils.isEmpty(item.path) || cleanItems == null) {
                    return;
                }
                if (deleting) {
                    // 正在删除时不响应点击事件
                    return;
                }
                // Position in the full cleanItems list, not inside the group, and -1 if absent.
                // Only the image preview uses it.
                int index = cleanItems.indexOf(item);
                // Each list type opens its item in its own way and records its own statistics
                // code; other types do nothing.
                switch (listType) {
                case CleanItemTypes.TYPE_ITEM_IMG:
                    CleanStatistics.record(10193);
                    FileActions.openVideo(AppCleanDetailListActivity.this,
                            item.path);
                    break;
                case CleanItemTypes.TYPE_ITEM_SMALL:
                    CleanStatistics.record(10194);
                    FileActions.openFile(AppCleanDetailListActivity.this,
                            new File(item.path));
                    break;
                case CleanItemTypes.TYPE_ITEM_SMALL_DETAIL:
                    CleanStatistics.record(10195);
                    FileActions.openPath(AppCleanDetailListActivity.this,
                            item.path);
                    break;
                case CleanItemTypes.TYPE_ITEM_IMG_VIDEO_DETAIL:
                case CleanItemTypes.TYPE_ITEM_IMG_AUDIO_DETAIL:
                    CleanStatistics.record(10191);
                    // Opens the preview at index for this package and type with request code 1;
                    // onActivityResult adds whatever size the preview reports as deleted.
                    ImagePreviewActivity.launch(AppCleanDetailListActivity.this, index, packageName,
                            listType, 1);
                    break;
                case CleanItemTypes.TYPE_ITEM_SMALL_DETAIL_PLAIN:
                    CleanStatistics.record(10192);
                    FileActions.openPath(AppCleanDetailListActivity.this,
                            item.path);
                    break;
                }
            }

            @Override
            public void onChildChecked(ExpandableGroupHolder holder,
                    int groupPosition, int childPosition, boolean isChecked) {
                // Same toggle rule as for groups: the current state is inverted, and nothing
                // happens during a delete.
                if (deleting) {
                    return;
                }
                if (adapter != null) {
                    adapter.setChildChecked(groupPosition, childPosition,
                            !isChecked);
                }
            }

            @Override
            public void onSubItemChecked(ExpandableGroupHolder holder,
                    int groupPosition, int childPosition, int subItemPosition,
                    boolean isChecked) {
                if (deleting)
                    return;
                if (adapter != null) {
                    adapter.setSubItemChecked(groupPosition, childPosition,
                            subItemPosition, !isChecked);
                }
            }
        });
    }

    private List<CleanGroup> buildGroups() {
        final List<CleanGroup> groups = new ArrayList<CleanGroup>();
        // Fetched again on every load. If it is null, the empty list reaches the handler, which
        // then schedules the close because cleanInfo is null.
        cleanInfo = BoostProgressCalculator.getCleanInfo(packageName,listType);
        if (cleanInfo == null) {
            return groups;
        }
        
        cleanItems = cleanInfo.items;
        if (cleanItems == null) {
            return groups;
        }

        //  本周、本月、半年内，更早
        Calendar calendar = Calendar.getInstance();
        // The first two add calls work on one calendar (now - 6 months, then + 5 months, that is
        // now - 1 month); the week bound is taken from the current time again.
        calendar.setTime(new Date(System.currentTimeMillis()));
        // 半年的时间界限
        calendar.add(Calendar.MONTH, -6);
        long limitHalfMonth = calendar.getTime().getTime();
        // 本月的时间界限
        calendar.add(Calendar.MONTH, 5);
        // Together with the bounds above and below, an item modified 10 days ago is not newer than
        // the week bound but is newer than this one, so it lands in bucket 1.
        long limitCurrentMonth = calendar.getTime().getTime();
        // 本周的时间界限
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        long limitCurrentWeek = calendar.getTime().getTime();

        // Each load starts from an empty groupMap, so the groups the adapter shows are not changed
        // here; any old children, including rows built by groupIntoRows, are cleared first so a
        // reload never appends duplicates.
        groupMap.clear();
        for (int type : GROUP_TYPES) {
            CleanGroup group = groupMap.get(type);
            if (group == null) {
                continue;
            }
            List<ChildItem> children = group.getChildrenList();
            if (children == null) {
                continue;
            }
            children.clear();
        }

        for (int i = 0; i < cleanItems.size(); i++) {
            // Stops early when the page is closing; the caller's own isFinishing check then drops
            // the partial result.
            if (isFinishing()) {
                return groups;
            }
            CleanListItem file = cleanItems.get(i);
            if (file != null) {
                CleanGroup group = null;
                // Check states are reset only on the first load, so reloads after a delete keep
                // the remaining selections.
                if (!listShown){
                    file.checkState = 101;
                }
                // The comparisons are strict, so an item modified exactly at a bound falls into
                // the older bucket.
                if (file.modifiedTime > limitCurrentWeek) {
                    group = getOrCreateGroup(0);
                    // The title is set on every placement, but it is the same string for a given
                    // bucket.
                    group.setTitle(getResources().getString(R.string.app_clean_week));
                } else if (file.modifiedTime > limitCurrentMonth) {
                    group = getOrCreateGroup(1);
                    group.setTitle(getResources().getString(R.string.app_clean_month));
                } else if (file.modifiedTime > limitHalfMonth) {
                    group = getOrCreateGroup(2);
                    group.setTitle(getResources().getString(R.string.app_clean_less_half_year));
                } else {
                    group = getOrCreateGroup(3);
                    group.setTitle(getResources().getString(R.string.app_clean_more_half_year));
                }
                // getOrCreateGroup guarantees a non-null children list here.
                group.getChildrenList().add(file);
            }
        }

        // Groups are added in GROUP_TYPES order, 3 then 2, 1, 0, so older buckets come first.
        // Empty buckets are skipped, so a list position is not a bucket index.
        for (int type : GROUP_TYPES) {
            CleanGroup group = groupMap.get(type);
            if (group == null) {
                continue;
            }
            List<ChildItem> children = group.getChildrenList();
            if (children == null) {
                continue;
            }
            if (children.size() > 0) {
                // Count and summary are computed on the flat item list, before groupIntoRows
                // replaces the children with rows.
                group.setCount(children.size());
                group.computeSummary();
                groups.add(group);
            }
        }

        return groups;
    }

    /**
     * Keys are the bucket indices 0 to 3. A new group takes the current listType and always leaves
     * with a non-null children list.
     */
    private CleanGroup getOrCreateGroup(int groupType) {
        CleanGroup group = groupMap.get(groupType);
        if (group == null) {
            group = new CleanGroup(listType);
            groupMap.put(groupType, group);
        }
        if (group.getChildrenList() == null) {
            group.setChildrenList(new ArrayList<ChildItem>());
        }
        return group;
    }

    private void groupIntoRows(List<CleanGroup> groups) {
        // Only these grid types are packed into rows; other types keep their flat children.
        if (listType == CleanItemTypes.TYPE_ITEM_IMG
                ||listType == CleanItemTypes.TYPE_ITEM_IMG_VIDEO_DETAIL
                || listType == CleanItemTypes.TYPE_ITEM_IMG_AUDIO_DETAIL) {
            updateColumnCount();
            for (CleanGroup group : groups) {
                if (isFinishing()) {
                    return;
                }

                List<ChildItem> children = group.getChildrenList();
                if (children == null) {
                    continue;
                }
                List<ChildItem> newChildren = new ArrayList<ChildItem>();
                ChildRowGroup rowGroup = null;
                List<CleanListItem> rowFiles = null;
                // Fills rows of columnCount items. With 3 columns and 7 items, the rows hold 3, 3
                // and 1. Setting rowGroup to null after a full row makes the next item start a new
                // row, so only the last row can be short.
                for (ChildItem file : children) {
                    if (rowGroup == null) {
                        rowGroup = new ChildRowGroup();
                        rowFiles = new ArrayList<CleanListItem>();
                        rowGroup.setItems(rowFiles);
                        newChildren.add(rowGroup);
                    }
                    // The cast relies on the children still being the flat CleanListItem entries
                    // added by buildGroups.
                    rowFiles.add((CleanListItem) file);
                    if (rowFiles.size() == columnCount) {
                        rowGroup = null;
                    }
                }

                group.setChildrenList(newChildren);
            }
        }
    }

    // 根据屏幕宽度决定每行显示的数量
    private void updateColumnCount() {
        // screenWidth and columnCount are static, so the width is read once and shared by every
        // instance of this page.
        if (screenWidth == 0) {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
        }
        // Widths below 1920 px give 3 columns; wider screens give 4.
        if (screenWidth < 1920) {
            columnCount = 3;
        } else {
            columnCount = 4;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.app_clean_detail_select_all: {
            if (adapter != null && selectAllBox != null) {
                // Select-all flips relative to the box's current state. The box itself is
                // recomputed in the refresh handler.
                adapter.setAllChecked(!selectAllBox.isChecked());
                CleanStatistics.record(10197);
            }
            break;
        }
        case R.id.app_clean_detail_btn_delete_layout:
            confirmDelete();
            // deleting is set after confirmDelete returns. It is cleared by the confirm dialog's
            // onDismiss or when refreshDeleteButton finds nothing selected.
            deleting = true;
            break;
        default:
            break;
        }
    }

    private void refreshDeleteButton() {
        if (deleteButton != null) {
            // Runs only from the refresh handler, after the adapter exists.
            final long size = adapter.getSelectedSize();
            deleteButton.setText(String.format(Locale.US, getResources().getString(R.string.string_app_clean_btn_delete), MemoryFormatter.format(size)));
            // A zero selected size disables the button and clears deleting, which ends delete mode
            // once all selected items are gone.
            if (size > 0) {
                deleteLayout.setClickable(true);
                deleteLayout
                        .setBackgroundResource(R.drawable.selector_app_clean_dialog_btn_delete);
            } else {
                deleting = false;
                deleteLayout.setClickable(false);
                deleteLayout.setBackgroundResource(R.drawable.app_clean_dialog_btn_delete_disabled);
            }
        }
    }

    /**
     * Selection count at confirm time and again at delete start; the confirm dialog uses it for
     * its warning threshold.
     */
    private int selectedCount = 0;
    
    private void confirmDelete() {
        if (adapter == null || adapter.getSelectedCount() == 0) {
            return;
        }
        selectedCount = adapter.getSelectedCount();
        // A dialog that is already showing is not replaced, so repeated taps do not stack dialogs.
        if (deleteDialog == null || !deleteDialog.isShowing()) {
            final int count = adapter.getSelectedCount();
            String title = String.format(Locale.US,
                    getResources().getQuantityString(
                            R.plurals.wa_dialog_delete_x_items, count), count);

            String whatsapp_sendername = String.format(Locale.US,getString(R.string.app_clean_confirm_delete_dialog_desc), AppLabelResolver.getLabel(this, packageName));

            deleteDialog = new ConfirmDeleteDialog(this, title,
                    whatsapp_sendername,
                    getString(R.string.wa_clean_dialog_cancel_text),
                    getString(R.string.wa_clean_dialog_delete_text));
            deleteDialog.setListener(new ConfirmDeleteDialog.ConfirmDialogListener() {

                @Override
                public void onConfirm() {
                    DialogManager.dismiss(deleteDialog);
                    startDelete();
                    CleanStatistics.record(10189);
                }

                @Override
                public void onCancel() {
                    DialogManager.dismiss(deleteDialog);
                }
                

                @Override
                public void onDismiss() {
                    CleanStatistics.record(10198);
                    deleting = false;
                }
            });
            // The warning shows on the first delete ever, and that flag is then cleared, or
            // whenever 3 or more items are selected. A later delete of 2 items hides it.
            if (DeleteFlagStore.isFirstDelete(getApplicationContext()) || selectedCount >= 3) {
                deleteDialog.setWarningVisible(true);
                DeleteFlagStore.setFirstDelete(getApplicationContext(), false);
            } else {
                deleteDialog.setWarningVisible(false);
            }
            DialogManager.show(deleteDialog);
        }
    }

    private void startDelete() {
        if (adapter != null) {
            selectedCount = adapter.getSelectedCount();
            // The progress dialog and its listener are created once and reused for later deletes.
            if (progressDialog == null) {
                progressDialog = new DeleteProgressDialog(this);
                progressDialog
                        .setListener(new DeleteProgressDialog.ProgressDialogListener() {
                            
                            @Override
                            public void onProgress(long size) {
                                // The shown value is always pendingDeleteSize, the running sum
                                // from onItemDeleted, whatever size the dialog passes in.
                                if (size != pendingDeleteSize ) {
                                    size = pendingDeleteSize;
                                }
                                progressDialog.setCurrentSize(MemoryFormatter.format(size));
                            }

                            @Override
                            public void onFinished() {
                                DialogManager.dismiss(progressDialog);

                                // Rebuilds the groups after the run. pendingDeleteSize is shown in
                                // the toast, then reset so the next run starts from zero.
                                loadData();
                                if (adapter != null) {
                                    adapter.refresh();
                                }
                                
                                String fileHasCleaned = String.format(Locale.US,getString(R.string.app_clean_h_c_d_d), MemoryFormatter.format(pendingDeleteSize));
                                showToast(getApplicationContext(),
                                        fileHasCleaned,
                                        Toast.LENGTH_SHORT);

                                pendingDeleteSize = 0;

                            }

                            @Override
                            public void onCancel() {
                                if (progressDialog != null) {
                                    progressDialog.reset();
                                }
                                // Resets the dialog and asks the cleaner to stop the current run
                                // before the dialog is dismissed.
                                JunkCleaner.getInstance(AppCleanDetailListActivity.this).cancel();

                                DialogManager.dismiss(progressDialog);
                                CleanStatistics.record(10199);
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
            }

            // Set before cleaning starts: the total size text, and the item count as the progress
            // maximum.
            final String sizeText = MemoryFormatter.format(adapter
                    .getSelectedSize());
            progressDialog.setSizeText(sizeText);
            progressDialog.setTotal(adapter.getSelectedCount());
        }

        // Deletes the adapter's current selection for this package and type. Each deleted item is
        // reported through onItemDeleted.
        JunkCleaner.getInstance(this).cleanItems(packageName,listType,
                adapter.getSelectedItems(),
                new JunkCleaner.CleanCallback() {
                    // Items deleted in this run, passed to the progress dialog against the total
                    // set above.
                    int count = 0;
                    
                    List<String> names = new ArrayList<String>();

                    @Override
                    public void onItemDeleted(CleanItem item, long size) {
                        // deletedSize adds up over the page's whole life for the result, while
                        // pendingDeleteSize covers only the current run.
                        deletedSize += size;
                        pendingDeleteSize += size;
                        count += 1;
                        progressDialog.setProgress(count, true);
                        if (adapter != null) {
                            adapter.removeItem(item);
                        }
                        if (item != null && !TextUtils.isEmpty(item.path)) {
                            // Paths are gathered so that the media scanner can be told about them
                            // once the run finishes.
                            names.add(item.path);
                        }
                    }

                    @Override
                    public void onFinished() {
                        CleanStatistics
                                .record(10200);
                        if (names != null && names.size() > 0) {
                            // The deleted paths are passed to the media scanner so that its index
                            // is refreshed for them.
                            MediaScanner.scanFiles(getApplicationContext(), names
                                    .toArray(new String[names.size()]));
                        }

                    }

                    @Override
                    public void onCancelled() {
                        // After a cancel, the list is reloaded and the toast reports only the size
                        // actually freed before the reset.
                        loadData();
                        CleanStatistics.record(10201);
                        
                        String fileHasCleaned = String.format(Locale.US,getString(R.string.app_clean_h_c_d_d), MemoryFormatter.format(pendingDeleteSize));
                        showToast(getApplicationContext(),
                                fileHasCleaned,
                                Toast.LENGTH_SHORT);

                        pendingDeleteSize = 0;
                        
                    }
                });
        DialogManager.show(progressDialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter and clears pending messages, including a delayed close. It then
        // nulls the handler so a running load skips its post.
        if (adapter != null) {
            adapter.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        DialogManager.dismiss(deleteDialog);
        DialogManager.dismiss(progressDialog);
    }
    
    /**
     * Maps a list type to its title string; any other type, including -1, gets the file title.
     */
    public String getTitleForType (int type) {
        switch (type) {
        case CleanItemTypes.TYPE_ITEM_IMG: {
            return getString(R.string.string_app_clean_title_video);
        }
        case CleanItemTypes.TYPE_ITEM_IMG_VIDEO_DETAIL:
        case CleanItemTypes.TYPE_ITEM_IMG_AUDIO_DETAIL: {
            return getString(R.string.string_app_clean_title_image);
        }
        case CleanItemTypes.TYPE_ITEM_SMALL_DETAIL_PLAIN: {
            return getString(R.string.string_app_clean_title_audio);
        }
        case CleanItemTypes.TYPE_ITEM_SMALL_DETAIL: {
            return getString(R.string.string_app_clean_title_voice_note);
        }
        case CleanItemTypes.TYPE_ITEM_SMALL: {
            return getString(R.string.string_app_clean_title_file);
        }
        }
        return getString(R.string.string_app_clean_title_file);
    }

    @Override
    public void finish() {
        // 把删除的文件大小信息传回去
        if (deletedSize > 0) {
            Intent intent = new Intent();
            intent.putExtra("extra_type", listType);
            intent.putExtra("extra_delete_size", deletedSize);
            // The caller reads extra_type and extra_delete_size. 201 is also the code this page
            // accepts from the preview.
            setResult(201, intent);
        }
        super.finish();
    }

    private void showToast(Context context, CharSequence text, int duration) {
        // The toast is built once with the first context; later calls only change its text and
        // duration.
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        }
        toast.setText(text);
        toast.setDuration(duration);
        ToastUtil.show(toast);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the preview started with request code 1 that returns 201 with data counts. Its size
        // is added to deletedSize so that finish reports both totals.
        if (requestCode == 1
                && resultCode == 201
                && data != null) {
            long current = data.getLongExtra("extra_delete_size", 0);
            deletedSize += current;
        }
    }
}
