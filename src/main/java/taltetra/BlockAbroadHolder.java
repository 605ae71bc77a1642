/*
 * Settings row whose switch turns blocking of abroad numbers on or off, stored under the
 * preference key "key_block_abroad_num". The switch shows as on only while both that preference
 * and CallBlockManager.isEnabled are true. Clicks change anything only while blocking is enabled.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torteren.block.CallBlockManager;
import com.torteren.block.R;
import com.ui.lib.customview.CommonSwitchButton;

public class BlockAbroadHolder extends BaseHolder implements View.OnClickListener  {

    private Context context;
    private CommonSwitchButton switchButton;
    private TextView title;

    public BlockAbroadHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        if (itemView != null) {
            title = (TextView) itemView.findViewById(R.id.title);
            switchButton = (CommonSwitchButton) itemView.findViewById(R.id.switch_button);
            switchButton.setOnClickListener(this);
        }
    }

    @Override
    public void bind(Object o) {
        if (o == null || !(o instanceof CallBlockRowItem)) return;
        title.setText(R.string.block_abroad_call);
        refreshSwitch();
    }

    private void refreshSwitch(){
        if (context != null && switchButton != null){
            // A stored true still shows off while blocking is disabled, and the preference itself
            // is kept. For example, pref true but manager disabled gives an unchecked switch.
            switchButton.setChecked(BlockCallPrefs.getBoolean(context, "key_block_abroad_num", false)
                    && CallBlockManager.isEnabled(context));
        }
    }

    @Override
    public void onClick(View v) {
        // With blocking disabled or no context, a click changes neither the switch nor the
        // preference.
        if (context == null || !CallBlockManager.isEnabled(context)){
            return;
        }
        // The visible state and the stored value are flipped together, so the preference always
        // matches what the user sees after a click.
        if (switchButton.isChecked()) {
            switchButton.updateChecked(false, true);
            BlockCallPrefs.setBoolean(context, "key_block_abroad_num", false);
        } else {
            switchButton.updateChecked(true, true);
            BlockCallPrefs.setBoolean(context, "key_block_abroad_num", true);
        }
    }
}
