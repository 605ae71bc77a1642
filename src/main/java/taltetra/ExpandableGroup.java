package taltetra;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of an expandable list: its type, title, children and whether it is expanded
 * (expanded by default).
 */
public class ExpandableGroup<CI> implements ListEntry {
    public int type;
    public String title;
    public boolean hideTitle;
    public boolean expanded = true;
    public List<CI> items = new ArrayList<>();

    public boolean isExpand() {
        return expanded;
    }

    public void setIsExpand(boolean expand) {
        expanded = expand;
    }

    public List<CI> getChildrenList() {
        return items;
    }

    public void setChildrenList(List<CI> children) {
        items = children;
    }

    public int getType() {
        return type;
    }
}
