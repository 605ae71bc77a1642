/*
 * Binds the upload-mark switch row of call blocking and toggles the key_block_upload_mark flag in
 * BlockCallPrefs on each tap. Unlike the mark and missed-call rows, a tap while blocking is
 * disabled still toggles the flag and also opens BlockCallingActivity. The switch reads as on only
 * while the flag is set and blocking is enabled.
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

public class UploadMarkHolder extends BaseHolder implements View.OnClickListener {

    private TextView desc;
    private TextView title;
    private CommonSwitchButton switchButton;
    private CallBlockRowItem item;
    private Context context;

    public UploadMarkHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        if (itemView != null) {
            desc = (TextView) itemView.findViewById(R.id.desc);
            // This row shows a title only.
            desc.setVisibility(View.GONE);
            title = (TextView) itemView.findViewById(R.id.title);
            switchButton = (CommonSwitchButton) itemView.findViewById(R.id.switch_button);
            switchButton.setOnClickListener(this);
        }
    }


    @Override
    public void bind(Object data) {
        if (data == null || (!(data instanceof CallBlockRowItem))) return;
        item = (CallBlockRowItem) data;
        title.setText(R.string.upload_mark_data_help_other);
        refreshSwitch();
    }

    private void refreshSwitch() {
        if (context != null && switchButton != null) {
            boolean enabled = BlockCallPrefs.getBoolean(context, "key_block_upload_mark", false) && CallBlockManager.isEnabled(context);
            switchButton.setChecked(enabled);
        }
    }

    @Override
    public void onClick(View v) {
        if(context == null) {
            return;
        }

        // Starting the activity does not end the method, so the same tap both opens the blocking
        // screen and flips the switch.
        if (!CallBlockManager.isEnabled(context)) {
            Intent intent = new Intent(context, BlockCallingActivity.class);
            context.startActivity(intent);
        }

        if (switchButton.isChecked()) {
            switchButton.updateChecked(false, true);
            BlockCallPrefs.setBoolean(context, "key_block_upload_mark", false);
        } else {
            switchButton.updateChecked(true, true);
            BlockCallPrefs.setBoolean(context, "key_block_upload_mark", true);
        }
        // The click listener runs on every tap that has a context, whichever way the switch went.
        if (item != null && item.clickListener != null) {
            item.clickListener.onClick();
        }
    }
}
