/*
 * Shows the fixed website entry of the about list. The constructor finds the icon and title views
 * and makes the whole row clickable. bind keeps the AboutUsItem and sets a fixed icon and a title
 * from the UI library's strings. A click forwards the kept item to its listener, so nothing
 * happens before a successful bind or when no listener is set.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;

public class AboutWebsiteViewHolder extends AboutUsViewHolder implements View.OnClickListener {

    private Context context;
    private ImageView iconView;
    private TextView titleView;
    private AboutUsItem item;

    public AboutWebsiteViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // A null row leaves the click handler unset and both child views null, and the bind
        // helpers then skip them.
        if (itemView != null) {
            itemView.setOnClickListener(this);
            iconView = (ImageView) itemView.findViewById(R.id.about_us_item_icon);
            titleView = (TextView) itemView.findViewById(R.id.about_us_item_title);
        }
    }

    @Override
    public void onClick(View v) {
        if (item != null && item.listener != null) {
            item.listener.onItemClick(item);
        }
    }

    @Override
    public void bind(Object object) {
        // A non-AboutUsItem argument is ignored, and the item bound earlier stays the one reported
        // on click.
        if (object == null || !(object instanceof AboutUsItem)) {
            return;
        }
        item = (AboutUsItem) object;
        bindIcon();
        bindTitle();
    }

    private void bindIcon() {
        if (iconView != null) {
            iconView.setImageResource(R.drawable.ic_about_list_security);
        }
    }

    private void bindTitle() {
        if (titleView != null) {
            titleView.setText(com.ui.lib.R.string.about_website);
        }
    }
}
