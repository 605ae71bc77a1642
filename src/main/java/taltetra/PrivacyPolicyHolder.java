/*
 * Settings row that opens the privacy policy page in a browser when tapped.
 */
package taltetra;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.apus.security.R;
import com.albeno.global.utils.BrowserUtils;

public class PrivacyPolicyHolder extends SettingItemHolder {

    /**
     * Holds the Activity itself, because the base class stores only the application context. The
     * page is opened from this context.
     */
    private Context activityContext;

    public PrivacyPolicyHolder(Activity activity, View itemView) {
        super(activity, itemView);
        activityContext = activity;
    }

    @Override
    protected CharSequence getTitle() {
        return getString2(R.string.about_privacy_policy);
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            BrowserUtils.openUrl(activityContext, "http://policy.example/privacy/privacy.html");
        }
    }
}
