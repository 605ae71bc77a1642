/*
 * Binds the battery entry of the home bottom grid. The constructor sets the icon and title once,
 * because they never change. bind only stores the item. A tap on the whole row passes the item's
 * type to the item's listener.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;
import com.bumptech.glide.Glide;

public class BatteryViewHolder extends BaseHolder implements View.OnClickListener {
    private Context context;
    private ImageView icon;
    private TextView title;
    private TextView badgeView;

    private BatteryItem item;

    public BatteryViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        icon = (ImageView) itemView.findViewById(R.id.home_bottom_item_icon);
        title = (TextView) itemView.findViewById(R.id.home_bottom_item_title);
        itemView.setOnClickListener(this);

        if (icon != null) {
            Glide.with(context)
                    .load(R.drawable.icon_home_item_battery_img)
                    .into(icon);
        }
        if (title != null) {
            title.setText(R.string.name_battery_save);
        }
        if (badgeView != null) {
            badgeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(Object object) {
        // Null and any object that is not a BatteryItem are ignored, and the item bound earlier
        // stays in place.
        if (object == null || !(object instanceof BatteryItem)) {
            return;
        }
        item = (BatteryItem) object;
    }

    @Override
    public void onClick(View v) {
        // Taps that come before the first successful bind are dropped, because item is still null.
        if (item != null) {
            item.listener.onItemClick(item.getType());
        }
    }
}
