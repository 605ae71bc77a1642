/*
 * Settings row that shows a combined call-assistant and block title and opens the call block
 * settings screen when tapped.
 */
package taltetra;

import android.app.Activity;
import android.view.View;

import com.apus.security.R;
import com.torteren.block.ui.CallBlockSettingActivity;

import java.util.Locale;

public class CallBlockHolder extends SettingItemHolder{

    public CallBlockHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        final String DUNNE_SIGN = " & ";
        // The separator replaces %s between the two resource strings, so the strings "A" and "B"
        // give "A & B".
        return String.format(Locale.US,
                getString2(R.string.caller_assistant)+"%s"+getString2(R.string.block),
                DUNNE_SIGN);
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            // Runs only when an Activity is held, yet it passes the application context, together
            // with true.
            CallBlockSettingActivity.launch(context, true);
        }
    }
}
