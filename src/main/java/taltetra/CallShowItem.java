/*
 * Checkbox settings row with a description but an empty title. It always reports unchecked and
 * does nothing when clicked, so it only displays its description text.
 */
package taltetra;

import android.app.Activity;
import android.view.View;

import com.apus.security.R;

public class CallShowItem extends CheckboxItemHolder {

    public CallShowItem(Activity context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected CharSequence getDescription() {
        return getString(R.string.call_show_setting_des);
    }
    @Override
    protected CharSequence getTitle() {
        return "";
    }

    @Override
    protected boolean isChecked() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }
}
