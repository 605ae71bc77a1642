/*
 * A drawer row for the secure browser. A tap dispatches an action id, then checks a "first time
 * guidance" preference. It shows SafeBrowserGuideActivity when the preference is set or has never
 * been written, and otherwise opens the browser directly.
 */
package taltetra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.apus.security.R;
import com.albeno.security.pro.ui.SafeBrowserGuideActivity;

public class SafeBrowserItem extends DrawerSingleHolder {

    private Activity hostActivity;

    public SafeBrowserItem(Activity activity, View view) {
        super(activity, view);
        this.hostActivity = activity;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.solrirel_browser);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        ActionDispatcher.dispatchAction(context, 10622, 1);

        // The default of true means a missing preference counts as a first visit, so the guide
        // screen is shown.
        if (SharedPrefHelper.getBoolean("shared_name_safe_browser", hostActivity.getApplicationContext(), "isFirstTimeGuidance", true)) {
            Intent intentSafeBrowserGuide = new Intent(hostActivity, SafeBrowserGuideActivity.class);
            hostActivity.startActivity(intentSafeBrowserGuide);
        } else {
            // The "isFromSecurity" argument is passed to BrowserLauncher to mark where the browser
            // launch came from.
            BrowserLauncher.openBrowser(hostActivity, "isFromSecurity");
        }
    }

    @Override
    protected int getIconResId() {
        return com.ui.lib.R.drawable.ic_safebrowsing;
    }
}
