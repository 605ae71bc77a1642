/*
 * Binds an ActionItem to a banner card. The banner image gets the item's click listener and an
 * image, the action text gets the "more" listener and the button text, and the summary view gets
 * the subtitle. Views and the image loader are looked up once in the constructor and then reused
 * by every bind.
 */
package taltetra;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.security.pro.widget.ViewHelper;
import com.ui.lib.R;

public class BannerCardViewHolder extends BaseViewHolder implements CardBinder {
	private View container = null;
	private ImageView banner = null;
	private TextView action = null;
	private TextView summary = null;
	
	private ImageLoader imageLoader;

	public BannerCardViewHolder(View view) {
		super(view);
		container = view.findViewById(R.id.container);
		banner = (ImageView) view.findViewById(com.apus.security.R.id.banner);
		action = (TextView) view.findViewById(com.apus.security.R.id.action);
		summary = (TextView) view.findViewById(com.albeno.av.R.id.summary);
		
		imageLoader = ImageLoader.getInstance(view.getContext());
	}

	@Override
	public void bind(CardType data) {
		if (null == data) {
			return;
		}

		// The cast requires an ActionItem; any other CardType throws ClassCastException here.
		ActionItem bannerItem = (ActionItem) data;

		// bind banner click
		banner.setOnClickListener(bannerItem.clickListener);
		ViewHelper.setup(banner);

		// bind action
		action.setOnClickListener(bannerItem.moreListener);

		// bind summary
		if (bannerItem.subtitle != null) {
			// Null fields are skipped, so text set by an earlier bind stays on the view.
			summary.setText(bannerItem.subtitle);
		}

		// bind btn text
		if (bannerItem.summary != null) {
			action.setText(bannerItem.summary);
		}

		// bind banner
		if (bannerItem.title != null) {
			// A non-null title is used as the image source, passed with the default banner
			// drawable. A non-zero iconRes is used only when the title is null.
			imageLoader.loadImage(banner, bannerItem.title, com.apus.security.R.drawable.default_banner);
		} else if (bannerItem.iconRes != 0) {
			// The drawable is cleared first so the background resource is not covered by an image
			// loaded earlier.
			banner.setImageDrawable(null);
			banner.setBackgroundResource(bannerItem.iconRes);
		}
	}
}
