package taltetra;

import android.content.Context;
import android.view.View;

/**
 * Holder of a group row in an expandable list: the row's view and the group it shows.
 */
public abstract class ViewHolder {
    protected final Context context;
    public final View rootView;

    public ViewHolder(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    public abstract void bind(Object group, int groupPosition);
}
