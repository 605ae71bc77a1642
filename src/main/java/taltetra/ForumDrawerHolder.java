/*
 * Single-row drawer entry that starts UserForumMainActivity, dispatches an action code with a
 * count of 1 and logs the click.
 */
package taltetra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.apus.security.R;
import com.capricornus.userforum.ui.UserForumMainActivity;

public class ForumDrawerHolder extends DrawerSingleHolder {

    /**
     * Holds the same Activity as the inherited protected field, which this private field hides
     * within this class.
     */
    private Activity activity;

    public ForumDrawerHolder(Activity activity, View itemView) {
        super(activity, itemView);
        this.activity = activity;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.user_feedback);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);


        Intent intent = new Intent(activity, UserForumMainActivity.class);
        activity.startActivity(intent);
        ActionDispatcher.dispatchAction(context, 10679, 1);
        EventTracker.logClick("Menu", "Forum", null);
    }

    @Override
    protected int getIconResId() {
        return R.drawable.icon_forum;
    }

}
