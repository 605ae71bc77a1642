/*
 * Shows the anti-virus row of the privacy protection list. bind fills the shared item layout's
 * views and then chooses between a visible action button and a safe mark; a tap on the whole row
 * hands the bound item to its action listener. The choice comes from updateStatus, which combines
 * a code from NetworkStatus with a count from ThreatCounter on every bind, and showOkState does
 * the visibility swap. Title and description come from per-language config strings, falling back
 * to bundled resources.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;

public class AntiVirusItemHolder extends PrivacyItemHolder implements View.OnClickListener {

    private ImageView icon;
    private TextView title;
    private TextView desc;
    private TextView button;
    private View okView;
    private TextView okText;
    private Context context;
    /**
     * Last bound item. It stays null until bind runs, so a tap before then does nothing.
     */
    private PrivacyItem item;

    public AntiVirusItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        if (itemView != null) {
            // The whole row reports taps, not only the button.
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
        item = (PrivacyItem) data;

        if (okText != null) {
            okText.setText(com.ui.lib.R.string.string_safe);
        }

        if (button != null) {
            button.setText(com.ui.lib.R.string.string_scan);
        }

        // Without a context no status can be read, so the row falls back to the button state.
        if (context != null) {
            updateStatus(context);
        } else {
            showOkState(false);
        }

        String language = LocaleUtil.getLanguage();
        if (title != null && context != null) {
            // The config key is the language prefix plus a fixed suffix; for a language of fr it
            // would be fr-privacy_protect_anti_title. A missing key comes back from PrivacyPrefs
            // as an empty string, which keeps the bundled string.
            String titlevale = PrivacyPrefs.getString(context, language + "-privacy_protect_anti_title");
            if (TextUtils.isEmpty(titlevale)) {
                title.setText(R.string.privacy_protect_anti_title);
            } else {
                title.setText(titlevale);
            }
        }

        if (desc != null && context != null) {
            String descvale = PrivacyPrefs.getString(context, language + "-privacy_protect_anti_desc");
            if (TextUtils.isEmpty(descvale)) {
                desc.setText(R.string.privacy_protect_anti_desc);
            } else {
                desc.setText(descvale);
            }
        }
        if (icon != null) {
            icon.setImageResource(R.drawable.privacy_protect_item_anti);
        }
    }

    /**
     * Only codes 1, 2 and 5 count as safe, and only while the threat count is 0. Status 2 with a
     * count of 3 becomes 4 and shows the button. Status 1 with a count of 0 stays 1 and shows the
     * safe mark. Any other code, such as 3, shows the button whatever the count.
     */
    private void updateStatus(Context context) {
        int status = NetworkStatus.getStatus(context);
        int malApps = com.antivirus.ThreatCounter.getCount(this.context);
        // any malicious app turns an otherwise safe status into status 4
        switch (status) {
            case 1:
            case 2:
            case 5:
                if (malApps > 0) {
                    status = 4;
                }
                break;
            default:
                break;
        }
        boolean valid = false;
        switch (status) {
            case 1:
            case 2:
            case 5:
                valid = true;
                break;
            default:
                break;
        }
        showOkState(valid);
    }

    /**
     * Switches between exactly two states: the button alone, or the safe text with its mark. If
     * any of the three views is missing from the layout, nothing is changed.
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
