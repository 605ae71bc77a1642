/*
 * Binds one notification group header: for a group with a package it shows the app's icon, label
 * and message count, while a group without one becomes the read-messages line; the bound group is
 * kept so a tap can report it to the group's toggle listener.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.notification.R;

/**
 * The header row of an app's messages: its icon, its name and how many messages it has; a tap
 * folds or unfolds the group. A group with no package is the "read" line.
 */
public class GroupItemView extends ContextHeaderViewHolder implements View.OnClickListener {

    public interface GroupToggleListener {
        void onToggle(GroupItemView v, NotifyGroupItem item);
    }

    private final ImageView icon;
    private final TextView title;
    private final TextView count;
    private NotifyGroupItem group;

    public GroupItemView(Context context, View itemView) {
        super(context, itemView);
        icon = (ImageView) itemView.findViewById(R.id.notification_item_icon);
        title = (TextView) itemView.findViewById(R.id.notification_item_title);
        count = (TextView) itemView.findViewById(R.id.notification_item_time);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(ListEntry entry, int positionInSection) {
        // The entry must be a NotifyGroupItem, or the cast throws.
        group = (NotifyGroupItem) entry;
        if (group.packageName == null) {
            icon.setVisibility(View.GONE);
            title.setText(R.string.string_read_messages);
            count.setText(null);
            return;
        }
        // Shown again here because a recycled holder may last have bound the read line, which hid
        // it.
        icon.setVisibility(View.VISIBLE);
        try {
            icon.setImageDrawable(holderContext.getPackageManager().getApplicationIcon(group.packageName));
        } catch (Exception e) {
            // The package manager throws when the package is not installed; the icon is then left
            // empty.
            icon.setImageDrawable(null);
        }
        title.setText(AppLabelResolver.getAppLabel(holderContext, group.packageName));
        count.setText(String.valueOf(group.items.size()));
    }

    @Override
    public void onClick(View v) {
        if (group != null && group.toggleListener != null) {
            group.toggleListener.onToggle(this, group);
        }
    }
}
