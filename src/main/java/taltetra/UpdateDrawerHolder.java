/*
 * Single-row drawer entry that dispatches a one-time action code, asks UpdateHelper to check for
 * an update and logs the click.
 */
package taltetra;

import android.app.Activity;
import android.view.View;

import com.miralor.UpdateHelper;
import com.ui.lib.R;

public class UpdateDrawerHolder extends DrawerSingleHolder{

    public UpdateDrawerHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.string_update);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        ActionDispatcher.dispatchOnce(context, 10012);
        UpdateHelper.checkUpdate(context);
        EventTracker.logClick("Menu", "Update", null);
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_update;
    }

}
