/*
 * View holder that shows a shortcut's icon and title and passes taps to the item's listener along
 * with the item's type.
 */
package taltetra;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;

public class ShortcutViewHolder extends BaseHolder implements View.OnClickListener {
    private ShortcutItem item;

    private ImageView iconView;
    private TextView titleView;

    public ShortcutViewHolder(View itemView) {
        super(itemView);
        // The click listener is set once here rather than in bind, so the holder keeps it across
        // rebinds.
        itemView.setOnClickListener(this);
        iconView = (ImageView) itemView.findViewById(R.id.id_common_shortcut_img);
        titleView = (TextView) itemView.findViewById(R.id.id_common_shortcut_title);
    }

    @Override
    public void bind(Object data) {
        // Other data types leave the previous item in place.
        if (data != null && data instanceof ShortcutItem) {
            item = (ShortcutItem) data;
            if (iconView != null) {
                iconView.setImageResource(item.iconRes);
            }
            if (titleView != null) {
                titleView.setText(item.title);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before any bind, or on items without a listener, do nothing.
        if (item != null && item.listener != null) {
            item.listener.onShortcutClick(item.getType());
        }
    }

    public interface ShortcutClickListener {
        void onShortcutClick(int type);
    }
}
