/*
 * Binds the call-block entry of the home bottom grid. The icon and title are set once in the
 * constructor, bind keeps the item, and a row tap passes the item's type to its listener.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;
import com.bumptech.glide.Glide;

public class CallBlockViewHolder extends BaseHolder implements View.OnClickListener {
    private Context context;
    private ImageView icon;
    private TextView title;

    private CallBlockItem item;

    public CallBlockViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        icon = (ImageView) itemView.findViewById(R.id.home_bottom_item_icon);
        title = (TextView) itemView.findViewById(R.id.home_bottom_item_title);
        itemView.setOnClickListener(this);

        if (icon != null) {
            Glide.with(context)
                    .load(R.drawable.icon_home_call_block)
                    .into(icon);
        }
        if (title != null) {
            title.setText(R.string.call_block);
        }
    }

    @Override
    public void bind(Object object) {
        // Null and objects of other types are ignored, so the previously bound item is kept.
        if (object == null || !(object instanceof CallBlockItem)) {
            return;
        }
        item = (CallBlockItem) object;
    }

    @Override
    public void onClick(View v) {
        // Taps that come before any bind are dropped, because item is still null.
        if (item != null) {
            item.listener.onItemClick(item.getType());
        }
    }

}
