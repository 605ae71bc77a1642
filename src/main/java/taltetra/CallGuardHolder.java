/*
 * Binds the caller-assistant-and-block switch row and turns call blocking on or off through
 * CallBlockManager when the switch is tapped. Turning off adds the days the guard stayed on to a
 * running total in BlockCallPrefs and sends a broadcast. Turning on records the start time and
 * sets two first-use flags. The row's click listener is told after the preferences are written, in
 * both directions.
 */
package taltetra;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torteren.block.CallBlockManager;
import com.torteren.block.R;
import com.ui.lib.customview.CommonSwitchButton;

import java.util.Locale;

public class CallGuardHolder extends BaseHolder implements View.OnClickListener {

    private TextView title;
    private CommonSwitchButton switchButton;
    /**
     * Last bound row item, whose listeners are called from onClick.
     */
    private CallBlockRowItem item;
    private Context context;

    public CallGuardHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        if (itemView != null) {
            title = (TextView) itemView.findViewById(R.id.title);
            switchButton = (CommonSwitchButton) itemView.findViewById(R.id.switch_button);
            switchButton.setOnClickListener(this);
        }
    }

    @Override
    public void bind(Object data) {
        if (data == null || (!(data instanceof CallBlockRowItem))) return;
        item = (CallBlockRowItem) data;

        // The title joins two resource strings with an ampersand through the %s slot. Strings
        // Caller Assistant and Block would give Caller Assistant & Block.
        String ext = String.format(Locale.US, context.getString(R.string.caller_assistant) + "%s" + context.getString(R.string.block), " & ");
        title.setText(ext);
        // The switch shows on only when blocking is enabled and phone permissions are held.
        // Blocking enabled without permissions still shows off on the next bind.
        if (context != null && CallBlockManager.isEnabled(context) && PermissionHelper.hasPhonePermissions(context)) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The switch's current state decides the direction: checked means this tap turns the guard
        // off.
        if (switchButton.isChecked()) {
            switchButton.updateChecked(false, true);
            setGuardEnabled(false);
            // 计算保护时间
            int day = BlockCallPrefs.getInt(context, "key_guard_day", 0);
            // The stored opening time is read before it is reset below, so the added days cover
            // the span from the last turning-on to now. With no stored time the start defaults to
            // now.
            int diff = DayCounter.daysBetween(BlockCallPrefs.getLong(context, "key_guard_open", System.currentTimeMillis()), System.currentTimeMillis(), true);
            BlockCallPrefs.setInt(context, "key_guard_day", day + diff);
            // Zero marks the guard as not running until the next turning-on stores a new start.
            BlockCallPrefs.setLong(context, "key_guard_open", 0L);
            // 发送广播
            Intent intent = new Intent();
            intent.setAction("CALL_LOG_FRAGMENT_DELETE_ALLCALL");
            context.sendBroadcast(intent);
        } else {
            switchButton.updateChecked(true, true);
            setGuardEnabled(true);
            BlockCallPrefs.setBoolean(context, "key_remind_never_show", true);
            BlockCallPrefs.setBoolean(context, "key_first_open_call_block", true);
            // Start of the span that the turning-off branch later adds to key_guard_day.
            BlockCallPrefs.setLong(context, "key_guard_open", System.currentTimeMillis());
            // The requestListener fires only when the guard is turned on. It runs before
            // clickListener.
            if (item != null && item.requestListener != null) {
                item.requestListener.onRequest();
            }
        }

        if (item != null && item.clickListener != null) {
            item.clickListener.onClick();
        }
    }

    /**
     * Does nothing without a context.
     */
    private void setGuardEnabled(boolean isOpen) {
        if (context != null) {
            if (isOpen) {
                CallBlockManager.enable(context);
            } else {
                CallBlockManager.disable(context);
            }
        }
    }
}
