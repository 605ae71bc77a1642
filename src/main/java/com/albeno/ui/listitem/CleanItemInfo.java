package com.albeno.ui.listitem;

import java.util.ArrayList;
import java.util.List;

import taltetra.ChildItem;

/**
 * One category row of the app clean page (see CleanItemTypes): its files and their total size.
 */
public class CleanItemInfo {
    public int type;
    /** Bytes still to clean in this category. */
    public long size;
    /** Bytes the scan found in this category. */
    public long totalSize;
    public List<CleanListItem> items = new ArrayList<>();
    public Listener listener;

    public CleanItemInfo() {
    }

    public CleanItemInfo(int type) {
        this.type = type;
    }

    public interface Listener {
    }

    /**
     * A file found by the scan.
     */
    public static class CleanItem {
        public String path;
        public long size;
        public boolean deleted;
        public long modifiedTime;
    }

    /**
     * A file as a checkable row of the detail list.
     */
    public static class CleanListItem extends CleanItem implements ChildItem {
        public static final int STATE_UNCHECKED = 101;
        public static final int STATE_CHECKED = 102;

        public int checkState = STATE_UNCHECKED;
        public int type;

        @Override
        public int getType() {
            return type;
        }
    }
}
