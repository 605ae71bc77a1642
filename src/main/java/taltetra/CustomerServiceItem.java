/*
 * Settings row titled customer service. A click starts the customer service screen through its
 * static start method and logs an action under "main".
 */
package taltetra;

import android.app.Activity;
import android.view.View;

import com.apus.security.R;
import com.albeno.security.pro.ui.setting.CustomerServiceActivity;

public class CustomerServiceItem extends SettingItemHolder {
    public CustomerServiceItem(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.customer_service);
    }

    @Override
    public void onClick(View v) {
        CustomerServiceActivity.start(context);
        EventTracker.logAction("main","customer_service", null);
    }
}
