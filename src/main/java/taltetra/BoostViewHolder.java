/*
 * Binds the boost entry of the home bottom grid. The icon and title are fixed in the constructor,
 * bind keeps the item, and a row tap passes the item's type to its listener.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;
import com.bumptech.glide.Glide;

public class BoostViewHolder extends BaseHolder implements View.OnClickListener {
    private Context context;
    private ImageView icon;
    private TextView title;

    private BoostItem item;

    public BoostViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        icon = (ImageView) itemView.findViewById(R.id.home_bottom_item_icon);
        title = (TextView) itemView.findViewById(R.id.home_bottom_item_title);
        itemView.setOnClickListener(this);

        if (icon != null) {
            Glide.with(context)
                    .load(R.drawable.icon_home_phone_boost)
                    .into(icon);
        }
        if (title != null) {
            title.setText(com.albeno.av.R.string.junk_memory);
        }
    }

    @Override
    public void bind(Object object) {
        // Null and objects of other types are ignored, so the previously bound item is kept.
        if (object == null || !(object instanceof BoostItem)) {
            return;
        }
        item = (BoostItem) object;
    }

    @Override
    public void onClick(View v) {
        // Without a bound item the tap does nothing.
        if (item != null) {
            item.listener.onItemClick(item.getType());
        }
    }
}
