/*
 * Binds a battery group header and forwards taps on its check box to the group's listener, passing
 * the position from the last bind. Taps that come through performHeaderClick go the same way. bind
 * must run before a tap does anything, because onClick ignores it while group is null. Groups of
 * type 2 hide the box and ignore taps.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.apus.security.R;
import com.batterysave.data.model.BatteryGroup;
import com.ui.lib.customview.CommonCheckBox;

/**
 * Header of a battery saver section: its title, the number of apps, and a check box that stops
 * all or none of the section's apps (not shown for the apps that can't be stopped).
 */
public class BatteryGroupViewHolder extends ViewHolder implements View.OnClickListener {
    public interface GroupChildListener {
        void onGroupActionClick(BatteryGroup group, int groupPosition);
    }

    private final TextView titleView;
    private final TextView countView;
    private final CommonCheckBox checkBox;
    private BatteryGroup group;
    private int groupPosition;

    public BatteryGroupViewHolder(Context context, View view) {
        super(context, view);
        titleView = (TextView) view.findViewById(R.id.battery_save_group_title);
        countView = (TextView) view.findViewById(R.id.battery_save_group_count);
        checkBox = (CommonCheckBox) view.findViewById(R.id.battery_save_group_check);
        checkBox.setOnClickListener(this);
    }

    @Override
    public void bind(Object object, int position) {
        if (!(object instanceof BatteryGroup)) {
            return;
        }
        group = (BatteryGroup) object;
        groupPosition = position;
        // Types 0 and 1 get their own titles; any other value, not only 2, shows the unstoppable
        // title.
        switch (group.type) {
            case 0:
                titleView.setText(R.string.battery_group_safe);
                break;
            case 1:
                titleView.setText(R.string.battery_group_optional);
                break;
            default:
                titleView.setText(R.string.battery_group_unstoppable);
                break;
        }
        countView.setText(String.valueOf(group.childCount));
        // INVISIBLE, unlike GONE, keeps the box's layout space in the header.
        checkBox.setVisibility(group.type == 2 ? View.INVISIBLE : View.VISIBLE);
        // Example: 3 of 5 apps checked gives checked with PARTLY_CHECK. 5 of 5 gives checked with
        // CHECK. 0 of 5 gives unchecked with CHECK.
        int checked = group.checkedApps.size();
        checkBox.setChecked(checked > 0);
        checkBox.setType(checked > 0 && checked < group.allApps.size()
                ? CommonCheckBox.CheckType.PARTLY_CHECK : CommonCheckBox.CheckType.CHECK);
    }

    /** The view a tap on the sticky header is tested against. */
    public View getActionView() {
        return checkBox;
    }

    /**
     * Sends a header tap through onClick, so it passes the same null and type 2 checks as a tap on
     * the box.
     */
    public void performHeaderClick() {
        onClick(checkBox);
    }

    @Override
    public void onClick(View v) {
        if (group != null && group.type != 2 && group.groupListener != null) {
            group.groupListener.onGroupActionClick(group, groupPosition);
        }
    }
}
