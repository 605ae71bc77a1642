/*
 * Binds the mark-reminder switch row of call blocking and toggles the key_block_call_mark flag in
 * BlockCallPrefs when tapped. The switch reads as on only if that flag is set and call blocking is
 * enabled. Taps are ignored entirely while blocking is off, so the flag changes only while
 * blocking runs.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torteren.block.CallBlockManager;
import com.torteren.block.R;
import com.ui.lib.customview.CommonSwitchButton;

public class CallMarkHolder extends BaseHolder implements View.OnClickListener {

    private TextView title;
    private TextView desc;
    private CommonSwitchButton switchButton;
    private CallBlockRowItem item;
    private Context context;

    public CallMarkHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        if (itemView != null) {
            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.desc);
            desc.setVisibility(View.VISIBLE);
            switchButton = (CommonSwitchButton) itemView.findViewById(R.id.switch_button);
            switchButton.setOnClickListener(this);
        }
    }

    @Override
    public void bind(Object data) {
        if (data == null || (!(data instanceof CallBlockRowItem))) return;
        item = (CallBlockRowItem) data;
        title.setText(R.string.incoming_telegram_mark_reminder);
        // The description is the ads note wrapped in parentheses.
        String ext = "(" + context.getString(R.string.string_probably_has_ads) + ")";
        desc.setText(ext);
        refreshSwitch();
    }

    private void refreshSwitch() {
        if (context != null && switchButton != null) {
            // A stored true still shows off while blocking is disabled, for example after
            // CallGuardHolder turns blocking off.
            boolean enabled = BlockCallPrefs.getBoolean(context, "key_block_call_mark", false) && CallBlockManager.isEnabled(context);
            switchButton.setChecked(enabled);
        }
    }

    @Override
    public void onClick(View v) {
        // While blocking is disabled, the switch stays as it is and the click listener is not
        // told.
        if(context != null && CallBlockManager.isEnabled(context)) {
            if (switchButton.isChecked()) {
                switchButton.updateChecked(false, true);
                BlockCallPrefs.setBoolean(context, "key_block_call_mark", false);
            } else {
                switchButton.updateChecked(true, true);
                BlockCallPrefs.setBoolean(context, "key_block_call_mark", true);
            }
            if (item != null && item.clickListener != null) {
                item.clickListener.onClick();
            }
        }
    }
}
