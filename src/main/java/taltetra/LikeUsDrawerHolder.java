/*
 * Single-row drawer entry that sets a like-us preference flag, logs the click and asks
 * FacebookPageHelper to open the page.
 */
package taltetra;

import android.app.Activity;
import android.view.View;

import com.apus.security.R;
import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.util.FacebookPageHelper;

public class LikeUsDrawerHolder extends DrawerSingleHolder{

    public LikeUsDrawerHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.menu_like_us);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The flag is written before the page opens, so it is set even if opening throws.
        PrefsUtils.setBoolean(context, "sp_key_facebook_like_us_notify", true);
        EventTracker.logClick("Menu", "LIKE_US", null);
        FacebookPageHelper.openLikePage(context);

    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_like_us;
    }

}
