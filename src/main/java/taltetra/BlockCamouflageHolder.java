/*
 * Settings row whose switch turns camouflage-number blocking on or off, stored under
 * "key_block_cmouflage_num". It also shows this row's background line view. Its refresh and click
 * rules match the other block switches: it shows as checked only while the preference is true and
 * CallBlockManager is enabled.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torteren.block.CallBlockManager;
import com.torteren.block.R;
import com.ui.lib.customview.CommonSwitchButton;

public class BlockCamouflageHolder extends BaseHolder implements View.OnClickListener {

    private Context context;
    private CommonSwitchButton switchButton;
    private View backgroundLine;
    private TextView title;
    public BlockCamouflageHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        if (itemView != null)
        {
            backgroundLine = itemView.findViewById(R.id.background_lineview);

            // The background line is made visible for this row. The layout's default for it is not
            // visible from here.
            backgroundLine.setVisibility(View.VISIBLE);
            title = (TextView) itemView.findViewById(R.id.title);
            switchButton = (CommonSwitchButton) itemView.findViewById(R.id.switch_button);
            switchButton.setOnClickListener(this);
        }
    }

    @Override
    public void bind(Object o) {
        if (o == null || !(o instanceof CallBlockRowItem)) return;
        title.setText(R.string.block_camouflage_call);
        refreshSwitch();
    }

    private void refreshSwitch(){
        if (context != null && switchButton != null){
            // Checked requires both the stored flag and an enabled manager. A stored true with
            // blocking disabled renders off but keeps the preference unchanged.
            switchButton.setChecked(BlockCallPrefs.getBoolean(context, "key_block_cmouflage_num", false)
                    && CallBlockManager.isEnabled(context));
        }
    }

    @Override
    public void onClick(View v) {
        // No context or disabled blocking makes the click a no-op, leaving the switch and the
        // preference untouched.
        if (context == null || !CallBlockManager.isEnabled(context)){
            return;
        }
        // The switch is flipped from its current checked state, and the new value is written to
        // the same key that refreshSwitch reads. The next bind therefore shows the same result.
        if (switchButton.isChecked()) {
            switchButton.updateChecked(false, true);
            BlockCallPrefs.setBoolean(context, "key_block_cmouflage_num", false);
        } else {
            switchButton.updateChecked(true, true);
            BlockCallPrefs.setBoolean(context, "key_block_cmouflage_num", true);
        }
    }

}
