/*
 * Binds a SettingsItem2 to a summary card with an icon and an action. The container and the action
 * get the item's listeners. The icon comes from a URL through the image loader or else from a
 * local resource, and showAction decides whether the action is visible.
 */
package taltetra;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ui.lib.R;

public class SummaryCardViewHolder extends BaseViewHolder implements CardBinder {
	private View container = null;
	private TextView summary = null;
	private ImageView icon = null;
	private TextView action = null;
	
	private ImageLoader imageLoader;

	public SummaryCardViewHolder(View view) {
		super(view);
		container = view.findViewById(R.id.container);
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

		// The cast requires a SettingsItem2; other types throw ClassCastException.
		SettingsItem2 summaryItem = (SettingsItem2) data;

		// bind container
		container.setOnClickListener(summaryItem.containerListener);

		// bind summary
		if (summaryItem.summary != null) {
			summary.setText(summaryItem.summary);
		}

		// bind icon
		if (!TextUtils.isEmpty(summaryItem.iconUrl)) {
			// A non-empty URL wins. Otherwise a non-zero iconRes is set as the background after
			// the image is cleared. With neither, the previous icon stays.
			imageLoader.loadImage(icon, summaryItem.iconUrl, R.drawable.default_apk_icon);
		} else if (summaryItem.iconRes != 0) {
			icon.setImageDrawable(null);
			icon.setBackgroundResource(summaryItem.iconRes);
		}

		// bind action
		if (summaryItem.showAction) {
			action.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the action's space in the layout, so the card's
			// size does not change.
			action.setVisibility(View.INVISIBLE);
		}
		action.setOnClickListener(summaryItem.actionListener);
	}
}
