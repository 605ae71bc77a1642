/*
 * Settings row with a fixed English title that opens the notification boost screen from the held
 * Activity when tapped.
 */
package taltetra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.albeno.security.pro.ui.NotificationBoostActivity;

public class NotifyBoostHolder extends SettingItemHolder{
    public NotifyBoostHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent(activity, NotificationBoostActivity.class);
        activity.startActivity(in);
    }

    @Override
    protected CharSequence getTitle() {
        return "Notify boost";
    }
}
