/*
 * Settings row for the dashboard. A click opens the dashboard activity when a hosting activity is
 * available, and no event is logged.
 */
package taltetra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.albeno.security.pro.ui.setting.EUDashBoardActivity;
import com.ui.lib.R;

public class DashboardItem extends SettingItemHolder {
    public DashboardItem(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.string_dash_board);
    }

    @Override
    public void onClick(View v) {
        if (null != activity) {
            Intent dashBoardIntent = new Intent(activity, EUDashBoardActivity.class);
            activity.startActivity(dashBoardIntent);
        }
    }
}
