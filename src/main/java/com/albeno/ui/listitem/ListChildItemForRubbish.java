package com.albeno.ui.listitem;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One junk entry of the junk scan page: an app's cache, a residual folder, a temporary file or an
 * APK, with the paths that cleaning deletes.
 */
public class ListChildItemForRubbish {
    public static final int TYPE_APP_CACHE = 108;
    public static final int TYPE_SYS_CACHE = 109;
    public static final int TYPE_RESIDUAL = 110;
    public static final int TYPE_TEMP = 111;
    public static final int TYPE_APK = 112;

    public ListGroupItemForRubbish parentGroup;
    public int type;
    public long size;
    public String name;
    public String packageName;
    public final List<String> paths = new ArrayList<>();
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Whether this app can delete the entry itself: not the system cache, and every path sits in
     * a writable folder.
     */
    public boolean isCleanable(Context context) {
        if (type == TYPE_SYS_CACHE) {
            return false;
        }
        for (String path : paths) {
            File parent = new File(path).getParentFile();
            if (parent == null || !parent.canWrite()) {
                return false;
            }
        }
        return true;
    }
}
