/*
 * Settings row for changing the user's region. A click opens the country setting screen from the
 * hosting activity and does nothing when there is no activity.
 */
package taltetra;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fantasy.guide.activity.CountrySettingActivity;
import com.ui.lib.R;

public class RegionSettingItem extends SettingItemHolder {

	private Context activityContext;


	public RegionSettingItem(Activity activity, View itemView) {
		super(activity, itemView);
		this.activityContext = activity;
	}


	@Override
	protected CharSequence getTitle() {
		return getString(R.string.modify_your_region);
	}

	@Override
	public void onClick(View v) {
		if (null != activity){
            CountrySettingActivity.start(activity);
		}
	}
}
