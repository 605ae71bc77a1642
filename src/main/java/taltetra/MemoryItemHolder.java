/*
 * Binds a PrivacyItem to the memory row. It first sets the fixed ok label and the boost button
 * text. Then, given a context, it picks the ok or button state by comparing ValueScaler.getPercent
 * with a configured threshold. A language-prefixed PrivacyPrefs value can replace the title and
 * description. A tap anywhere on the row hands the bound item to its actionListener.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;
import com.albeno.security.pro.service.ValueScaler;

/**
 * Memory row: the safe mark while the share of RAM in use stays under the boost's "memory high"
 * threshold (config "boost_memory_percent", default 80%), otherwise a boost button.
 */
public class MemoryItemHolder extends PrivacyItemHolder implements View.OnClickListener {

    private ImageView icon;
    private TextView title;
    private TextView desc;
    private TextView button;
    private View okView;
    private TextView okText;
    private Context context;
    private PrivacyItem item;

    public MemoryItemHolder(Context context, View itemView) {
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
        // The item is read at tap time, so taps before any bind, or on an item without a listener,
        // do nothing.
        if (item != null && item.actionListener != null) {
            item.actionListener.onItemAction(item);
        }
    }

    @Override
    public void bind(Object data) {
        // Any other data leaves the holder showing whatever it was last bound to.
        if (!(data instanceof PrivacyItem)) {
            return;
        }
        item = (PrivacyItem) data;
        if (okText != null) {
            okText.setText(com.ui.lib.R.string.string_safe);
        }
        if (button != null) {
            button.setText(R.string.boost_btn);
        }
        // Without a context the config, prefs and string resources cannot be read, so binding
        // stops after the two fixed labels.
        if (context == null) {
            return;
        }
        float high = ConfigReader.getFloat(context, "common_result_priority.prop", "boost_memory_percent", 0.80F);
        // Only a value strictly below the threshold counts as ok; a value equal to it shows the
        // boost button.
        showOkState(ValueScaler.getPercent(context, 1) < high);

        // Like the other rows, "<language>-privacy_protect_memory_title" and "_desc" can
        // override the texts.
        String language = LocaleUtil.getLanguage();
        // An empty or missing value falls back to the resource string. For example, a stored
        // "fr-privacy_protect_memory_title" replaces the title only while the language is fr.
        String titleValue = PrivacyPrefs.getString(context, language + "-privacy_protect_memory_title");
        title.setText(TextUtils.isEmpty(titleValue) ? context.getString(R.string.privacy_protect_memory_title) : titleValue);
        String descValue = PrivacyPrefs.getString(context, language + "-privacy_protect_memory_desc");
        desc.setText(TextUtils.isEmpty(descValue) ? context.getString(R.string.privacy_protect_memory_desc) : descValue);
        icon.setImageResource(R.drawable.privacy_protect_item_memory);
    }

    /**
     * The button and the ok views are always set opposite to each other. If any of the three is
     * missing, none of them is changed.
     */
    private void showOkState(boolean isOK) {
        if (button == null || okView == null || okText == null) {
            return;
        }
        button.setVisibility(isOK ? View.GONE : View.VISIBLE);
        okText.setVisibility(isOK ? View.VISIBLE : View.GONE);
        okView.setVisibility(isOK ? View.VISIBLE : View.GONE);
    }
}
