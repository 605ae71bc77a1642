package taltetra;

import android.content.Context;

import com.albeno.ui.listitem.CleanItemInfo.CleanListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of app clean files: a category row of the app clean page (its files set through
 * setItems), or an age bucket of the detail list (its children are files or grid rows).
 */
public class CleanGroup extends ExpandableGroup<ChildItem> {
    private int count;
    private long size;
    private List<CleanListItem> files = new ArrayList<>();

    public CleanGroup() {
    }

    public CleanGroup(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<CleanListItem> files) {
        this.files = files == null ? new ArrayList<CleanListItem>() : files;
    }

    public List<CleanListItem> getItems() {
        return files;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public long getSize() {
        return size;
    }

    /**
     * All files of the group, whether its children are files or grid rows.
     */
    public List<CleanListItem> getFiles() {
        List<CleanListItem> all = new ArrayList<>();
        if (items != null) {
            for (ChildItem child : items) {
                if (child instanceof CleanListItem) {
                    all.add((CleanListItem) child);
                } else if (child instanceof ChildRowGroup) {
                    all.addAll(((ChildRowGroup) child).getItems());
                }
            }
        }
        return all;
    }

    /**
     * Adds up the sizes of the group's files.
     */
    public void computeSummary() {
        long total = 0;
        for (CleanListItem file : getFiles()) {
            total += file.size;
        }
        size = total;
    }
}
