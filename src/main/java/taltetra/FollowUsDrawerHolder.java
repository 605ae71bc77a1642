/*
 * Single-row drawer entry that opens a fixed web address with ACTION_VIEW and shows a toast when
 * that fails.
 */
package taltetra;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.apus.security.R;

public class FollowUsDrawerHolder extends DrawerSingleHolder{

    public FollowUsDrawerHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.menu_follow_us);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Any Throwable from parsing or starting the activity, such as having no app to handle the
        // link, is caught and shown as a short toast instead of crashing the drawer.
        try {
            String action;

            action = "https://twitter.com/ExampleVendor";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
            // NEW_DOCUMENT opens the target as its own document task in the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            activity.startActivity(intent);
        } catch (Throwable t) {
            ToastUtil.show(Toast.makeText(context, getString(R.string.no_browser_installed), Toast.LENGTH_SHORT));
        }
    }

    @Override
    protected int getIconResId() {
        return R.drawable.icon_twitter;
    }

}
