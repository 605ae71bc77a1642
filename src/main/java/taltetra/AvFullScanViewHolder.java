/*
 * Home-screen bottom tile for the full antivirus scan. The constructor sets its icon and title
 * once, and bind stores the matching item. A click passes that item's type to the item's listener.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;
import com.bumptech.glide.Glide;

public class AvFullScanViewHolder extends BaseHolder implements View.OnClickListener{
    private Context context;
    private FullScanBottomItem item;
    private ImageView icon;
    private TextView title;

    public AvFullScanViewHolder(Context context, View itemView){
        super(itemView);
        this.context = context;
        icon = (ImageView) itemView.findViewById(R.id.home_bottom_item_icon);
        title = (TextView) itemView.findViewById(R.id.home_bottom_item_title);
        itemView.setOnClickListener(this);
        if (icon != null){
            Glide.with(this.context).load(R.drawable.icon_home_av_full_scan).into(icon);
        }
        if (title != null){
            title.setText(R.string.string_av_full_scan);
        }
    }

    @Override
    public void bind(Object item) {
        // A null item or any other item type is ignored and the previous item stays in place. A
        // recycled holder therefore keeps forwarding clicks for the last full-scan item it
        // received.
        if (item != null && item instanceof FullScanBottomItem){
            this.item = (FullScanBottomItem) item;
        }
    }

    /**
     * Clicks are ignored until a FullScanBottomItem has been bound.
     */
    @Override
    public void onClick(View v) {
        if (this.item != null) {
            this.item.listener.onItemClick(item.getType());
        }
    }
}
