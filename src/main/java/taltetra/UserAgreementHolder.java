/*
 * Settings row that opens the user agreement page in a browser when tapped.
 */
package taltetra;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.albeno.global.utils.BrowserUtils;
import com.ui.lib.R;

public class UserAgreementHolder extends SettingItemHolder {

    /**
     * Holds the Activity itself, because the base class stores only the application context. The
     * page is opened from this context, and only when an Activity is held.
     */
    private Context activityContext;

    public UserAgreementHolder(Activity activity, View itemView) {
        super(activity, itemView);
        activityContext = activity;
    }

    @Override
    protected CharSequence getTitle() {
        return getString2(R.string.string_user_agreement);
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            BrowserUtils.openUrl(activityContext, "http://policy.example/privacy/user_privacy.html");
        }
    }

}
