package taltetra;

import android.content.Context;
import android.view.View;

import com.albeno.ui.listitem.CleanItemInfo;

/**
 * The first row of the app clean page: a blank space under the floating header.
 */
public class FictitiousHeaderHolder extends ItemHolder {

    public FictitiousHeaderHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void bind(CleanItemInfo info, CleanGroup group, CleanItemListener listener) {
    }

    @Override
    public void onClick(View v) {
    }
}
