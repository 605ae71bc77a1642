/*
 * Home-screen bottom tile for junk cleaning. The constructor sets its icon and takes its title
 * from another module's resources. bind keeps the last junk-clean item it receives, and a click
 * passes that item's type to the item's listener.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;
import com.bumptech.glide.Glide;

public class JunkCleanViewHolder extends BaseHolder implements View.OnClickListener{
    private Context context;
    private JunkCleanBottomItem item;
    private ImageView icon;
    private TextView title;

    public JunkCleanViewHolder(Context context, View itemView){
        super(itemView);
        this.context = context;
        icon = (ImageView) itemView.findViewById(R.id.home_bottom_item_icon);
        title = (TextView) itemView.findViewById(R.id.home_bottom_item_title);
        itemView.setOnClickListener(this);
        if (icon != null){
            Glide.with(this.context).load(R.drawable.icon_home_junk_clean).into(icon);
        }
        if (title != null){
            title.setText(com.albeno.av.R.string.junk_files);
        }
    }

    @Override
    public void bind(Object item) {
        // A null item or any other item type is ignored. The holder keeps its previous item and
        // keeps forwarding clicks for it.
        if (item != null && item instanceof JunkCleanBottomItem){
            this.item = (JunkCleanBottomItem) item;
        }
    }

    /**
     * Nothing happens on click until bind has received a JunkCleanBottomItem.
     */
    @Override
    public void onClick(View v) {
        if (this.item != null) {
            this.item.listener.onItemClick(item.getType());
        }
    }
}
