/*
 * Binds the cache row so its button, visible only when the row has a size, marks the group
 * selected, asks JunkCleaner to clean every item of the row for the listener's package, and
 * reports the selection back.
 */
package taltetra;

import android.content.Context;
import android.view.View;

import com.albeno.ui.listitem.CleanItemInfo;
import com.albeno.ui.listitem.CleanItemInfo.CleanItem;
import com.selritec.cache.JunkCleaner;
import com.selritec.cache.R;

import java.util.ArrayList;

/**
 * The cache row: it has no file list, its action button cleans all of it at once.
 */
public class DefaultItemHolder extends ItemHolder {

    public DefaultItemHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void bind(CleanItemInfo info, CleanGroup group, CleanItemListener listener) {
        super.bind(info, group, listener);
        if (actionView != null) {
            actionView.setText(R.string.common_clean);
            // INVISIBLE keeps the button's space in the layout when the size is zero.
            actionView.setVisibility(info.size > 0 ? View.VISIBLE : View.INVISIBLE);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clean();
                }
            });
        }
    }

    private void clean() {
        // The selected flag stops a second clean: once the first tap sets it, later taps return
        // here.
        if (info == null || info.size <= 0 || !(group instanceof SelectableCleanGroup)
                || ((SelectableCleanGroup) group).isSelected()) {
            return;
        }
        ((SelectableCleanGroup) group).setSelected(true);
        // Without a listener the package passed to the cleaner is null.
        String pkg = listener == null ? null : listener.getPackageName();
        // The cleaner receives a new list holding the row's items, not the row's own list.
        JunkCleaner.getInstance(context).cleanItems(pkg, info.type, new ArrayList<CleanItem>(info.items), null);
        if (listener != null) {
            listener.onSelectionChanged(info.type, true, info.size);
        }
    }
}
