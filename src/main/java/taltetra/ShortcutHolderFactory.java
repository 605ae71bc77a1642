/*
 * Creates shortcut views and holders for a RecyclerView adapter. Types 0 to 3 all inflate the same
 * common shortcut layout and each gets a ShortcutViewHolder.
 */
package taltetra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apus.security.R;

public class ShortcutHolderFactory {

    public static View createItemView(Context context, ViewGroup parent, int type) {
        View v = null;
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Inflated with attachToRoot set to false so the adapter attaches the view itself.
                // The parent still supplies the layout parameters.
                v = LayoutInflater.from(context).inflate(R.layout.layout_common_shortcut, parent, false);
                break;
        }
        return v;
    }

    public static final RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int type) {
        View v = createItemView(context, parent, type);
        RecyclerView.ViewHolder holder = null;
        // Any type outside 0 to 3 yields a null view and a null holder, so type 5, for example,
        // returns null here.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                holder = new ShortcutViewHolder(v);
                break;
        }
        return holder;
    }
}
