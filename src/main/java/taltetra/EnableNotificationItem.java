/*
 * Settings row with a fixed English title. A click runs notification setup on a background thread:
 * it enables notification access for this app's package and logs the name the helper reports. It
 * then registers that package with NotificationPackageHelper.
 */
package taltetra;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class EnableNotificationItem extends SettingItemHolder {
    public EnableNotificationItem(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public void onClick(View v) {
        if (null != activity) {
            // The work runs off the UI thread, and the row receives no result or error when it
            // finishes.
            new Thread(){
                @Override
                public void run() {
                    NotificationAccessHelper.enable(activity, activity.getPackageName());
                    Log.v("test", "name = " + NotificationAccessHelper.getName(activity, activity.getPackageName()));
                    NotificationPackageHelper helper = new NotificationPackageHelper(activity);
                    List<String> list = new ArrayList<String>();
                    list.add(activity.getPackageName());
                    helper.addPackages(list);
                }
            }.start();

        }

    }

    @Override
    protected CharSequence getTitle() {
        return "Enable Notification";
    }
}
