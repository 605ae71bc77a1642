/*
 * Settings row for the privacy policy. When a hosting activity is present, a click opens the About
 * screen built by AboutActivity.newIntent with the argument 8.
 */
package taltetra;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.albeno.global.utils.IntentUtils;
import com.albeno.security.pro.ui.AboutActivity;
import com.ui.lib.R;

public class PrivacyPolicyItem extends SettingItemHolder {

	/**
	 * The activity is kept as a Context to start the intent, while the intent itself is built from
	 * the clicked view's context.
	 */
	private Context activityContext;


	public PrivacyPolicyItem(Activity activity, View itemView) {
		super(activity, itemView);
		this.activityContext = activity;
	}


	@Override
	protected CharSequence getTitle() {
		return getString(R.string.string_account_privacy_policy);
	}

	@Override
	public void onClick(View v) {
		if (null != activity){
            IntentUtils.startActivity(activityContext,AboutActivity.newIntent(v.getContext(),8));
        }
	}
}
