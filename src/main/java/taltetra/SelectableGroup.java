/*
 * Group model for the expandable list. It holds the children, a title, a type and the subset of
 * children currently selected. A new group starts expanded with type 0. children is a public field
 * that may be null, and getChildCount then returns zero. The selected set is kept apart from the
 * children list, and nothing here checks that a selected child belongs to it.
 */
package taltetra;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectableGroup<CI extends ChildItem> extends ExpandableGroup<CI> {
    /* 子条目类型 */
    public static final int[] childTypes = new int[] { 0, 1, 2 };
    /* 是否展开状态，Group 默认展开 */
    public boolean expanded = true;
    /* Group 标题*/
    public String title;
    // 本组所有的子ChildItem
    public List<CI> children;
    // 本组已经选中的ChildItem
    public final Set<CI> selectedChildren = new HashSet<CI>();
    // item type
    public int type = 0;

    @Override
    public boolean isExpand() {
        return expanded;
    }

    @Override
    public void setIsExpand(boolean expand) {
        expanded = expand;
    }

    @Override
    public List<CI> getChildrenList() {
        return children;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * 被选中的条目个数
     */
    public int getSelectedCount() {
        return selectedChildren.size();
    }

    /**
     * 设置已经被选中的子条目
     */
    public void setSelectedChildren(List<CI> children) {
        // A null list keeps the current selection, while an empty list clears it.
        if (children == null) return;
        selectedChildren.clear();
        selectedChildren.addAll(children);
    }

    /**
     * 总共有多少子条目
     */
    public int getChildCount() {
        return children != null ? children.size() : 0;
    }

    /**
     * 将某个子条目选为被选中状态
     * @param child 子条目
     */
    public void addSelectedChild(CI child) {
        // Null is ignored; adding the same child twice keeps one entry, since the set compares
        // with equals.
        if (child == null) return;
        try {
            selectedChildren.add(child);
        }catch (Exception e){}
    }

    /**
     * 某个子条目在本组中移除被选状态
     */
    public void removeSelectedChild(CI child) {
        if (child == null) return;
        try {
            selectedChildren.remove(child);
        }catch (Exception e){}
    }
}
