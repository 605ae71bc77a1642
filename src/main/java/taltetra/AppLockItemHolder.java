/*
 * Shows the app lock row of the privacy protection list in the shared item layout. bind sets the
 * texts and icon, then shows the safe mark once an app lock password is set and the enable button
 * otherwise. A tap anywhere on the row passes the bound item to its action listener. Title and
 * description use per-language config strings with bundled fallbacks.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;
import com.doit.aar.applock.activity.AppLockPasswordInitActivity;

public class AppLockItemHolder extends PrivacyItemHolder implements View.OnClickListener {

    private ImageView icon;
    private TextView title;
    private TextView desc;
    private TextView button;
    private View okView;
    private TextView okText;
    private Context context;
    /**
     * Last bound item. It is null before the first bind, so early taps are dropped.
     */
    private PrivacyItem item;

    public AppLockItemHolder(Context context, View itemView) {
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
        item = (PrivacyItem) data;

        if (okText != null) {
            okText.setText(com.ui.lib.R.string.string_safe);
        }

        if (button != null) {
            button.setText(com.ui.lib.R.string.string_enable_now);
        }

        // The password state is read fresh on each bind, so rebinding after a password is set
        // flips the row to the safe mark. Without a context the check is skipped.
        if (context != null) {
            showOkState(AppLockPasswordInitActivity.isPasswordSet(context));
        }

        String language = LocaleUtil.getLanguage();
        if (title != null && context != null) {
            // The lookup key is the language prefix plus -privacy_protect_applock_title. An empty
            // or missing value keeps the bundled title.
            String titlevale = PrivacyPrefs.getString(context, language + "-privacy_protect_applock_title");
            if (TextUtils.isEmpty(titlevale)) {
                title.setText(R.string.privacy_protect_applock_title);
            } else {
                title.setText(titlevale);
            }
        }

        if (desc != null && context != null) {
            String descvale = PrivacyPrefs.getString(context, language + "-privacy_protect_applock_desc");
            if (TextUtils.isEmpty(descvale)) {
                desc.setText(R.string.privacy_protect_applock_desc);
            } else {
                desc.setText(descvale);
            }
        }
        if (icon != null) {
            icon.setImageResource(R.drawable.privacy_protect_item_applock);
        }
    }

    /**
     * Two states only: the enable button alone, or the safe text and mark. Nothing changes if any
     * of the three views is absent.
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
