/*
 * Adapter for the expandable list of running processes, grouped under SelectableGroup headers,
 * with a sticky header that mirrors the current group. It keeps the selection in two forms.
 * checkedInfos is the set of chosen processes, used for the count and the list. Each child's
 * checked flag, together with its group's selected set, drives the running memory total. A change
 * to a single child updates both forms at once. A whole-group change updates checkedInfos at once
 * but posts a message, so the child flags, the memory total and the selection listener catch up
 * later on the handler's looper.
 */
package taltetra;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.commonlib.widget.expandable.BaseExpandableAdapter;
import com.android.commonlib.widget.expandable.StickyHeaderExpandableListView;
import com.apus.taskmanager.processclear.ProcessRunningInfo;
import com.albeno.security.pro.behavior.BehaviorRecorder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProcessExpandableAdapter extends BaseExpandableAdapter implements
        ExpandableListView.OnGroupClickListener, StickyHeaderExpandableListView.StickyHeaderAdapter {
    // 复选框选中变化监听
    public static interface SelectionChangedListener {
        public abstract void onSelectionChanged();
    }

    private Context context;
    // Group 选择状态监听
    private GroupActionListener groupListener;
    // 子条目选择监听
    private ItemActionListener childListener;
    // 选择状态变化监听
    private SelectionChangedListener listener;
    // 所有已选择项的内存之和
    private long memory;
    /**
     * Processes currently chosen; its size is the checked count. setChildChecked, setGroupChecked,
     * removeCheckedInfo and setCheckedInfos change it directly, apart from the per-child flags.
     */
    private final Set<ProcessRunningInfo> checkedInfos = new HashSet<ProcessRunningInfo>();
    // Group布局视图
    private View groupView;
    private GroupProcessItemHolder groupHolder;
    /**
     * Runs on the looper from LooperProvider. Message 1 carries a group position and a checked
     * state; any other code is ignored.
     */
    private Handler handler = new Handler(LooperProvider.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // A missing flag reads as unchecked.
            boolean isChecked = bundle.getBoolean("extra_checked", false);
            int pos = bundle.getInt("extra_group_position");
            if (msg.what == 1) {
                // 某个Group下所有子类选择状态变化
                updateGroupChildren(pos, isChecked);
                if (listener != null){
                    listener.onSelectionChanged();
                }
            }
        }

        // Applies the state to every child of the group. Children already in that state are
        // skipped by applyChildChecked, so memory is never counted twice.
        private void updateGroupChildren(int groupPos, boolean checked) {
            ExpandableGroup group = getGroupItem(groupPos);
            if (group != null) {
                SelectableGroup groupItem = (SelectableGroup) group;
                List<ProcessRunningInfo> children = group.getChildrenList();
                if (children != null && children.size() > 0) {
                    for (ProcessRunningInfo childItem : children) {
                        applyChildChecked(groupItem, childItem, checked);
                    }
                }
            }
        }
    };

    public ProcessExpandableAdapter(Context context, List groups) {
        super(groups);
        this.context = context;
    }

    /**
     * Saves the child's checked flag as 1 or 0 under its package name.
     */
    private void persistCheckState(ProcessRunningInfo childItem) {
        if (childItem == null) return;
        String pkg = childItem.packageName;
        int state = childItem.isChecked() ? 1 : 0;
        BehaviorRecorder.saveCheckState(context, pkg, state);
    }

    @Override
    public ViewHolder onCreateGroupHolder(Context context, int type) {
        /* Group holder */
        return ViewHolderFactory.createGroupHolder(context, type, groupListener);
    }

    @Override
    public ExpandableChildHolder onCreateChildHolder(Context context, int type) {
        /* Child holder. */
        return ViewHolderFactory.createChildHolder(context, type, childListener);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Flips the stored expand flag and returns false, so the click is not consumed and the
        // list still expands or collapses the group itself.
        ExpandableGroup group = getGroupItem(groupPosition);
        if (group != null) {
            group.setIsExpand(!group.isExpand());
        }
        return false;
    }

    @Override
    public View getHeaderView(int groupPosition) {
        // Every header request builds a new group holder and keeps it in groupHolder, so
        // bindHeaderView and onHeaderClick always use the latest one. The count and the check
        // layout are made INVISIBLE, which keeps their space.
        int type = getGroupViewType(groupPosition);
        groupHolder = ViewHolderFactory.createGroupHolder(context, type, groupListener);
        if (groupHolder != null) {
            groupView = groupHolder.rootView;
            groupHolder.setCountVisibility(View.INVISIBLE);
            groupHolder.setCheckLayoutVisibility(View.INVISIBLE);
        }
        // If the factory returned null, the previous header view is returned.
        return groupView;
    }

    @Override
    public void bindHeaderView(View headerView, int groupPosition) {
        if (groupHolder != null) {
            groupHolder.bind(getGroupItem(groupPosition), groupPosition);
        }
    }

    /**
     * 点击浮动group控件的checkbox事件
     */
    @Override
    public boolean onHeaderClick(int groupPosition, int x, int y) {
        // A touch inside the header's check area reports a group check change, passing the
        // holder's current isChecked and true, and returns false. Any other touch returns true.
        if (groupHolder != null && ViewBoundsUtils.isPointInView(groupHolder.getCheckLayout(), x, y)) {
            if (groupListener != null) {
                groupListener.onGroupCheckChanged(groupHolder, groupPosition, groupHolder.isChecked(), true);
            }
            return false;
        }
        return true;
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // Children take their group's type, so all children of a group use the same kind of
        // holder; type 1 gives the CPU row.
        return getGroupViewType(groupPosition);
    }

    /**
     * 获取子item类型个数
     */
    @Override
    public int getChildTypeCount() {
        // Three types, 0 to 2, which match the child holder cases in the factory.
        return SelectableGroup.childTypes.length;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return getGroupViewType(groupPosition);
    }

    /**
     * Only a real change touches memory. Checking adds the child's useMemory and unchecking
     * subtracts it, so a child using 30000 moves the total up by 30000 and then back down.
     * Repeating a call with the same state changes nothing. Each real change is also logged and
     * applied to the group's selected set.
     */
    private void applyChildChecked(SelectableGroup groupItem, ProcessRunningInfo childItem, boolean isChecked) {
        if (groupItem != null && childItem != null) {
            // 只处理状态有变化的子项
            if (childItem.isChecked() != isChecked) {
                memory += childItem.useMemory * (isChecked ? 1 : -1);
                childItem.setIsChecked(isChecked);
                EventTracker.trackItemChecked(childItem.packageName, "Memory Boost", isChecked);
                EventTracker.trackOperation(context, "Memory Boost", isChecked ? "Add" : "Remove", childItem.packageName, "MemoryBoostPage");
                if (isChecked) {
                    groupItem.addSelectedChild(childItem);
                } else {
                    groupItem.removeSelectedChild(childItem);
                }
            }
        }
    }

    /**
     * 设置子项被点击监听
     */
    public void setChildListener(ItemActionListener listener) {
        this.childListener = listener;
    }

    /**
     * 设置Group 选择状态监听
     */
    public void setGroupListener(GroupActionListener listener) {
        this.groupListener = listener;
    }

    /**
     * 设置选中状态变化
     */
    public void setSelectionListener(SelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置某个组的选中状态
     */
    public void setGroupChecked(int groupPosition, boolean isChecked) {
        // checkedInfos changes right away, but the child flags and memory change only when the
        // posted message runs, so getMemory can lag behind getCheckedCount until then. Exceptions
        // from the set calls are swallowed, for example addAll on a null children list.
        ExpandableGroup group = getGroupItem(groupPosition);
        if (group!= null && group instanceof SelectableGroup) {
            SelectableGroup groupItem = (SelectableGroup) group;
            try {
                if (isChecked) {
                    checkedInfos.addAll(groupItem.getChildrenList());
                }else {
                    checkedInfos.removeAll(groupItem.getChildrenList());
                }
            }catch (Exception e){}
        }

        // Once release has run, the handler is null, so only checkedInfos changes and the listener
        // gets no notice.
        if (handler != null) {
            Message message = Message.obtain();
            message.what = 1;
            Bundle bundle = new Bundle();
            bundle.putInt("extra_group_position", groupPosition);
            bundle.putBoolean("extra_checked", isChecked);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * 某个项被选中
     */
    public void setChildChecked(int groupPosition, int childPosition, boolean checked) {
        ExpandableGroup group = getGroupItem(groupPosition);
        if (group != null && group instanceof SelectableGroup) {
            SelectableGroup groupItem = (SelectableGroup) group;
            // Children that are not ProcessRunningInfo, such as the CPU row, are skipped for
            // selection, but the listener below is still notified.
            ChildItem childItem = getChildItem(groupPosition, childPosition);
            if (childItem != null && childItem instanceof ProcessRunningInfo) {
                ProcessRunningInfo child = (ProcessRunningInfo)childItem;
                if (checked){
                    checkedInfos.add(child);
                }else {
                    checkedInfos.remove(child);
                }
                applyChildChecked(groupItem, child, checked);
                // Only children of type 0 have their check state persisted.
                if (getChildViewType(groupPosition, childPosition) == 0) {
                    persistCheckState(child);
                }
            }
        }
        // This notice comes at once, while the group path sends it from the handler.
        if (listener != null){
            listener.onSelectionChanged();
        }
    }

    /**
     * 所有已选择的项目内存之和
     */
    public long getMemory() {
        return memory;
    }

    /**
     * Replaces the total without touching any checked flag, so the caller has to keep it
     * consistent with the selection.
     */
    public void setMemory(long memory) {
        this.memory = memory;
    }

    /**
     * 被选择项目累加个数
     */
    public int getCheckedCount() {
        return checkedInfos.size();
    }

    public ArrayList<ProcessRunningInfo> getCheckedInfos() {
        // Returns a copy so callers cannot change the set; null comes back only if addAll throws.
        ArrayList<ProcessRunningInfo> infos = new ArrayList<>();
        try {
            infos.addAll(checkedInfos);
            return infos;
        }catch (Exception e){}
        return null;
    }

    public void removeCheckedInfo(ProcessRunningInfo info) {
        // Subtracts useMemory whether or not info was in the set, and leaves its checked flag and
        // its group's set unchanged; info must not be null.
        memory -= info.useMemory;
        checkedInfos.remove(info);
    }

    public void setCheckedInfos(Collection<ProcessRunningInfo> infos) {
        // A null collection is ignored and the current set stays; an empty one clears it. Memory
        // and child flags are not recalculated.
        if (infos != null) {
            checkedInfos.clear();
            checkedInfos.addAll(infos);
        }
    }

    public void release() {
        // Drops pending group updates; from then on setGroupChecked posts nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
