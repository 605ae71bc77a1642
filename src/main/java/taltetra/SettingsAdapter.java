/*
 * Recycler adapter for the settings list. Its base class holds the item list, and each view type's
 * holder is created by SettingsViewHolderFactory with the hosting activity.
 */
package taltetra;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.android.commonlib.recycler.RecyclerItem;
import com.albeno.security.pro.ui.setting.SettingsViewHolderFactory;

import java.util.List;

public class SettingsAdapter extends BaseRecyclerAdapter {

    public SettingsAdapter(Activity context, List<RecyclerItem> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Activity activity, ViewGroup parent, int viewType) {
        return SettingsViewHolderFactory.create(activity, parent, viewType);
    }
}
