/*
 * A drawer row that asks for a virus database update. A tap creates a new DbUpdateController for
 * the activity, tags it with the "Menu" page name, requests the update, then dispatches an action
 * id and logs an event.
 */
package taltetra;

import android.app.Activity;
import android.view.View;

import com.apus.security.R;
import com.albeno.av.lib.helper.DbUpdateController;

public class VirusDbUpdateItem extends DrawerSingleHolder {

    public VirusDbUpdateItem(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.string_virus_database_update);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        DbUpdateController updateController = new DbUpdateController(activity);
        // The page name is set before requestUpdate so the request carries its origin.
        updateController.setPageName("Menu");
        updateController.requestUpdate();
        ActionDispatcher.dispatchAction(context, 10349, 1);
        EventTracker.logEvent("Menu", "Virus Definition Update", null);
    }

    @Override
    protected int getIconResId() {
        return com.ui.lib.R.drawable.ic_db_update;
    }

}
