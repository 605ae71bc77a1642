/*
 * Binds a RubbishResultItem to a card with a title, summary, icon and action. The whole card gets
 * containerListener and the action view gets actionListener. The icon comes from a URL through the
 * shared image loader, or else from a local resource.
 */
package taltetra;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ui.lib.R;

public class IconCardViewHolder extends BaseViewHolder implements CardBinder {
	private View container = null;
	private TextView title = null;
	private TextView summary = null;
	private ImageView icon = null;
	private TextView action = null;
	
	private ImageLoader imageLoader;

	public IconCardViewHolder(View view) {
		super(view);
		container = view.findViewById(R.id.container);
		title = (TextView) view.findViewById(com.miralor.R.id.title);
		summary = (TextView) view.findViewById(com.albeno.av.R.id.summary);
		icon = (ImageView) view.findViewById(com.miralor.R.id.icon);
		action = (TextView) view.findViewById(com.apus.security.R.id.action);
		
		imageLoader = ImageLoader.getInstance(view.getContext());
	}

	@Override
	public void bind(CardType data) {
		if (null == data) {
			return;
		}

		// The cast requires a RubbishResultItem; other types throw ClassCastException.
		RubbishResultItem iconItem = (RubbishResultItem) data;

		// bind container
		container.setOnClickListener(iconItem.containerListener);

		// bind title
		if (iconItem.title != null) {
			title.setText(iconItem.title);
		}

		// bind summary
		if (iconItem.summary != null) {
			summary.setText(iconItem.summary);
		}

		// bind icon
		if (!TextUtils.isEmpty(iconItem.iconUrl)) {
			// A non-empty URL wins and is passed with default_apk_icon. Otherwise a non-zero
			// iconRes becomes the background after the image is cleared. With neither, the icon
			// keeps what it showed before.
			imageLoader.loadImage(icon, iconItem.iconUrl, R.drawable.default_apk_icon);
		} else if (iconItem.iconRes != 0) {
			icon.setImageDrawable(null);
			icon.setBackgroundResource(iconItem.iconRes);
		}

		// bind action
		action.setOnClickListener(iconItem.actionListener);
	}
}
