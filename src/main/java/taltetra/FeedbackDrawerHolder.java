/*
 * Single-row drawer entry that opens FeedbackActivity and logs the click, after the base handler
 * has notified the item's listener.
 */
package taltetra;

import android.app.Activity;
import android.view.View;

import com.albeno.security.pro.feedback.FeedbackActivity;
import com.ui.lib.R;

public class FeedbackDrawerHolder extends DrawerSingleHolder {

    public FeedbackDrawerHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.feedback_title);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        FeedbackActivity.start(activity);
        EventTracker.logClick("Menu", "Feedback", null);
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_feedback;
    }
}
