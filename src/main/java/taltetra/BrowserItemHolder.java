/*
 * Shows the browser row of the privacy protection list. Unlike the other item holders it never
 * shows a safe state, so bind always leaves the get-started button visible, then fills title,
 * description and icon from per-language config with bundled fallbacks. Taps on the row go to the
 * bound item's action listener.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;

public class BrowserItemHolder extends PrivacyItemHolder implements View.OnClickListener {

    private ImageView icon;
    private TextView title;
    private TextView desc;
    private TextView button;
    private View okView;
    private TextView okText;
    private Context context;
    /**
     * Last bound item. Row taps forward it, and they do nothing until bind has set it.
     */
    private PrivacyItem item;

    public BrowserItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        if (itemView != null) {
            itemView.setOnClickListener(this);
            icon = (ImageView) itemView.findViewById(R.id.privacy_protect_item_img);
            title = (TextView) itemView.findViewById(R.id.privacy_protect_item_title);
            desc = (TextView) itemView.findViewById(R.id.privacy_protect_item_desc);
            button = (TextView) itemView.findViewById(R.id.privacy_protect_item_btn);
            okView = itemView.findViewById(R.id.privacy_protect_item_ok);
            okText = (TextView) itemView.findViewById(R.id.privacy_protect_item_ok_text);
        }
    }


    @Override
    public void onClick(View view) {
        if (item != null && item.actionListener != null) {
            item.actionListener.onItemAction(item);
        }
    }

    @Override
    public void bind(Object data) {
        if (data == null && !(data instanceof PrivacyItem)) {
            return;
        }
        if (button != null) {
            button.setText(R.string.get_started);
        }

        item = (PrivacyItem) data;

        // Forces the button visible and the safe views hidden, whatever the layout's initial
        // visibility.
        showOkState(false);

        String language = LocaleUtil.getLanguage();
        if (title != null && context != null) {
            // The key is the language prefix plus -privacy_protect_browser_title. An empty result
            // keeps the bundled string.
            String titlevale = PrivacyPrefs.getString(context, language + "-privacy_protect_browser_title");
            if (TextUtils.isEmpty(titlevale)) {
                title.setText(R.string.privacy_protect_browser_title);
            } else {
                title.setText(titlevale);
            }
        }

        if (desc != null && context != null) {
            String descvale = PrivacyPrefs.getString(context, language + "-privacy_protect_browser_desc");
            if (TextUtils.isEmpty(descvale)) {
                desc.setText(R.string.privacy_protect_browser_desc);
            } else {
                desc.setText(descvale);
            }
        }
        if (icon != null) {
            icon.setImageResource(R.drawable.privacy_protect_item_brower);
        }
    }

    /**
     * Hides the button and shows the safe views when true, and the reverse when false. It returns
     * unchanged if any of the three views is missing.
     */
    private void showOkState(boolean isOK) {
        if (button == null || okView == null || okText == null) {
            return;
        }
        if (isOK) {
            button.setVisibility(View.GONE);
            okText.setVisibility(View.VISIBLE);
            okView.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.VISIBLE);
            okText.setVisibility(View.GONE);
            okView.setVisibility(View.GONE);
        }
    }
}
