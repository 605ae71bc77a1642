/*
 * A drawer row for call blocking. A tap logs a "Menu" event, dispatches an action id, then opens
 * BlockCallingActivity with the entry point marked as the menu.
 */
package taltetra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.apus.security.R;
import com.torteren.block.ui.BlockCallingActivity;

public class CallBlockerItem extends DrawerSingleHolder {
    private Activity hostActivity;

    public CallBlockerItem(Activity activity, View view) {
        super(activity, view);
        this.hostActivity = activity;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.call_block);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The source extra tells the opened screen it was reached from the menu. The intent is
        // built first but only started after the event and the action dispatch have run.
        Intent intent = new Intent(hostActivity, BlockCallingActivity.class);
        intent.putExtra("key_statistic_constants_from_source", "Menu");
        EventTracker.logEvent("Menu", "Call Blocker", null);
        ActionDispatcher.dispatchForApp(10681);
        hostActivity.startActivity(intent);
    }

    @Override
    protected int getIconResId() {
        return com.ui.lib.R.drawable.ic_phone_interception;
    }

}
