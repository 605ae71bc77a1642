/*
 * Row with a switch for the "key_block_call_window" preference. The switch shows as checked only
 * when that preference is true and CallBlockManager reports blocking enabled. A click first opens
 * BlockCallingActivity if blocking is disabled, then toggles. Turning the switch on goes through
 * the bound item's clickListener when DensityUtils2.needsPermission(true) returns true, and
 * otherwise checks the switch and saves true at once.
 */
package taltetra;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torteren.block.CallBlockManager;
import com.torteren.block.R;
import com.torteren.block.ui.BlockCallingActivity;
import com.ui.lib.customview.CommonSwitchButton;

public class FloatWindowSwitchViewHolder extends BaseHolder implements View.OnClickListener {

    private Context context;
    private TextView descText, titleText;
    private CommonSwitchButton switchButton;
    private CallBlockRowItem data;

    public FloatWindowSwitchViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        if (itemView != null) {
            descText = (TextView) itemView.findViewById(R.id.desc);
            // The description line stays hidden for this row.
            descText.setVisibility(View.GONE);
            titleText = (TextView) itemView.findViewById(R.id.title);
            switchButton = (CommonSwitchButton) itemView.findViewById(R.id.switch_button);
            // Only the switch, not the whole row, receives clicks.
            switchButton.setOnClickListener(this);
        }
    }

    @Override
    public void bind(Object obj) {
        if (obj != null && obj instanceof CallBlockRowItem) {
            data = (CallBlockRowItem) obj;
            titleText.setText(R.string.incoming_telegram_float_window);
            refreshSwitch();
        }
    }

    private void refreshSwitch() {
        if (context == null || switchButton == null) {
            return;
        }
        // Both conditions must hold, so a stored true still shows unchecked while blocking is
        // disabled.
        switchButton.setChecked(BlockCallPrefs.getBoolean(context, "key_block_call_window", false) &&
                CallBlockManager.isEnabled(context));
    }

    @Override
    public void onClick(View v) {
        if (context == null) {
            return;
        }
        // Starting the activity does not end this click; the toggle below still runs in the same
        // call.
        if (!CallBlockManager.isEnabled(context)) {
            Intent intent = new Intent(context, BlockCallingActivity.class);
            context.startActivity(intent);
        }
        // Turning the switch off needs no permission check: the switch is unchecked and false is
        // saved.
        if (switchButton.isChecked()) {
            switchButton.changeState(false, true);
            BlockCallPrefs.setBoolean(context, "key_block_call_window", false);
        } else {
            boolean enablePop = DensityUtils2.needsPermission(true);
            // When the check returns true, the switch and preference are left unchanged, and the
            // bound item's clickListener handles the next step.
            if (enablePop) {
                if(data!=null && data.clickListener!=null)
                    data.clickListener.onClick();
            } else {
                switchButton.changeState(true, true);
                BlockCallPrefs.setBoolean(context, "key_block_call_window", true);
            }
        }
    }
}
