/*
 * Binds a tips card: title and message text, a logo loaded from the subtitle string through
 * ImageLoader or else taken from a resource id, and an optional action link. A click on the
 * container goes to the item's clickListener, and a click on the action goes to its closeListener.
 */
package taltetra;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ui.lib.R;

public class TipsViewHolder  extends BaseViewHolder implements CardBinder {
    private View container = null;
    private TextView title = null;
    private TextView summary = null;
    private ImageView logo = null;
    private TextView action = null;
    private ImageLoader imageLoader;

    public TipsViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);

        title = (TextView) itemView.findViewById(com.miralor.R.id.title);
        summary = (TextView) itemView.findViewById(com.albeno.av.R.id.summary);
        logo = (ImageView) itemView.findViewById(com.apus.security.R.id.tips_logo);
        action = (TextView) itemView.findViewById(com.apus.security.R.id.action);
        // Each holder gets its ImageLoader from getInstance with the item view's context.
        imageLoader = ImageLoader.getInstance(itemView.getContext());
    }

    @Override
    public void bind(final CardType o) {
        if(o == null) {
            return;
        }
        final TipsCardItem tipsItem = (TipsCardItem)o;
        // The listener is set on every bind, even when it is null, so a reused holder does not
        // keep the click handler of an earlier item.
        container.setOnClickListener(tipsItem.clickListener);

        // A null title or message leaves the text from the previous bind.
        if (tipsItem.title != null) {
            title.setText(tipsItem.title);
        }

        if (tipsItem.message != null) {
            summary.setText(tipsItem.message);
        }

        if(!TextUtils.isEmpty(tipsItem.subtitle)) {
            // The subtitle is passed to ImageLoader as the image source, with default_apk_icon as
            // fallback, and it takes priority over iconRes.
            imageLoader.load(logo, tipsItem.subtitle, R.drawable.default_apk_icon);

        } else if(tipsItem.iconRes != 0){
            // Clearing the drawable first stops an image loaded by an earlier bind from covering
            // the background resource.
            logo.setImageDrawable(null);
            logo.setBackgroundResource(tipsItem.iconRes);
        }

        // The action view is made visible here for a non-empty action and hidden otherwise. Its
        // starting visibility comes from the layout.
        if(!TextUtils.isEmpty(tipsItem.action)) {
            action.setVisibility(View.VISIBLE);
            action.setText(tipsItem.action);
            action.setOnClickListener(tipsItem.closeListener);
        } else {
            action.setVisibility(View.GONE);
            action.setOnClickListener(null);
        }
    }

}
