/*
 * Single-row drawer entry that dispatches a one-time action code and then shows a rating dialog.
 */
package taltetra;

import android.app.Activity;
import android.view.View;

import com.apus.security.R;
import com.albeno.security.pro.util.DialogUtils;

public class RateDrawerHolder extends DrawerSingleHolder {

    /**
     * Created on the first click and reused after that, so every click on this holder shows the
     * same dialog instance.
     */
    private RateDialog rateDialog;

    public RateDrawerHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.settings_rate);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        ActionDispatcher.dispatchOnce(context, 10303);
        showRateDialog();
    }

    private void showRateDialog() {
        if (rateDialog == null) {
            rateDialog = new RateDialog(activity);
        }
        DialogUtils.show(rateDialog);
    }

    @Override
    protected int getIconResId() {
        return R.drawable.icon_five_strar;
    }

}
