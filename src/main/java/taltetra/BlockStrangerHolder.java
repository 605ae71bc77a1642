/*
 * Settings row whose switch turns stranger-call blocking on or off, stored under
 * "key_block_stranger_num". It also shows this row's background line view. The switch appears
 * checked only when the preference is true and CallBlockManager reports blocking enabled.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torteren.block.CallBlockManager;
import com.torteren.block.R;
import com.ui.lib.customview.CommonSwitchButton;

public class BlockStrangerHolder extends BaseHolder implements View.OnClickListener {

    private Context context;
    private CommonSwitchButton switchButton;
    private TextView title;
    private View backgroundLine;

    public BlockStrangerHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        if (itemView != null) {
            title = (TextView) itemView.findViewById(R.id.title);
            switchButton = (CommonSwitchButton) itemView.findViewById(R.id.switch_button);
            backgroundLine = itemView.findViewById(R.id.background_lineviewt);
            // The line view is shown for this row. It is looked up by its own id within the same
            // item layout.
            backgroundLine.setVisibility(View.VISIBLE);
            switchButton.setOnClickListener(this);
        }
    }

    @Override
    public void bind(Object o) {
        if (o == null || !(o instanceof CallBlockRowItem)) return;
        title.setText(R.string.block_stranger_call);
        refreshSwitch();
    }

    private void refreshSwitch(){
        if (context != null && switchButton != null){
            // The switch reads as on only when both conditions hold. Disabling the manager
            // therefore displays off without clearing the stored choice.
            switchButton.setChecked(BlockCallPrefs.getBoolean(context, "key_block_stranger_num", false)
                    &&
                    CallBlockManager.isEnabled(context));
        }
    }

    @Override
    public void onClick(View v) {
        // With blocking disabled or no context, the tap is ignored and nothing is written.
        if (context == null || !CallBlockManager.isEnabled(context)){
            return;
        }
        // The switch toggles away from its current state and the same value is persisted, so a
        // later refreshSwitch shows the same result.
        if (switchButton.isChecked()) {
            switchButton.updateChecked(false, true);
            BlockCallPrefs.setBoolean(context, "key_block_stranger_num", false);
        } else {
            switchButton.updateChecked(true, true);
            BlockCallPrefs.setBoolean(context, "key_block_stranger_num", true);
        }
    }
}
