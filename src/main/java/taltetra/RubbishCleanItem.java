/*
 * A drawer row for rubbish cleaning. A tap opens RubbishScanningActivity from the menu, with
 * deep-clean mode turned on through an intent extra. No event is logged here beyond what the
 * superclass onClick does.
 */
package taltetra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.albeno.av.R;
import com.selritec.cache.scanner.base.RubbishScanningActivity;

public class RubbishCleanItem extends DrawerSingleHolder {

    private Activity hostActivity;

    public RubbishCleanItem(Activity activity, View view) {
        super(activity, view);
        this.hostActivity = activity;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.string_usage_guide_title);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        Intent intent = new Intent(hostActivity, RubbishScanningActivity.class);
        intent.putExtra("key_statistic_constants_from_source", "Menu");
        // The true extra asks the scanning screen for a deep clean instead of its default scan.
        intent.putExtra("key_extra_is_deep_clean", true);
        hostActivity.startActivity(intent);
    }

    @Override
    protected int getIconResId() {
        return com.ui.lib.R.drawable.ic_phone_interception;
    }
}
