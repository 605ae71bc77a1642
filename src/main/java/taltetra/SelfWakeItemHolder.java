/*
 * Binds the privacy-protect row for self-starting apps. bind takes a PrivacyItem and sets the
 * fixed texts. It then shows the safe mark or the enable button, depending on whether
 * ProcessMonitor reports itself enabled. Title and description come from per-language overrides in
 * PrivacyPrefs, with the string resources as fallback. A tap anywhere on the row hands the bound
 * item to its actionListener.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;
import com.apus.taskmanager.processclear.ProcessMonitor;

/**
 * Self-wake row: apps that start themselves can only be watched with usage access, so the row
 * shows the safe mark once it is granted, otherwise an enable button.
 */
public class SelfWakeItemHolder extends PrivacyItemHolder implements View.OnClickListener {

    private ImageView icon;
    private TextView title;
    private TextView desc;
    private TextView button;
    private View okView;
    private TextView okText;
    private Context context;
    private PrivacyItem item;

    public SelfWakeItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // With a null itemView no view is looked up and the view fields stay null.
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
        // A tap before any bind, or on an item with no listener, does nothing.
        if (item != null && item.actionListener != null) {
            item.actionListener.onItemAction(item);
        }
    }

    @Override
    public void bind(Object data) {
        // Anything other than a PrivacyItem is ignored and the previously bound item stays.
        if (!(data instanceof PrivacyItem)) {
            return;
        }
        item = (PrivacyItem) data;
        if (okText != null) {
            okText.setText(com.ui.lib.R.string.string_safe);
        }
        if (button != null) {
            button.setText(com.ui.lib.R.string.string_enable_now);
        }
        // Without a context only the button and safe texts are set; state, title, description and
        // icon are left as they were.
        if (context == null) {
            return;
        }
        // The enabled state is checked again on each bind, so rebinding shows a change made since
        // the last one.
        showOkState(ProcessMonitor.isEnabled(context));

        // Like the other rows, "<language>-privacy_protect_selfwake_title" and "_desc" can
        // override the texts.
        String language = LocaleUtil.getLanguage();
        String titleValue = PrivacyPrefs.getString(context, language + "-privacy_protect_selfwake_title");
        title.setText(TextUtils.isEmpty(titleValue) ? context.getString(R.string.privacy_protect_selfwake_title) : titleValue);
        String descValue = PrivacyPrefs.getString(context, language + "-privacy_protect_selfwake_desc");
        desc.setText(TextUtils.isEmpty(descValue) ? context.getString(R.string.privacy_protect_selfwake_desc) : descValue);
        icon.setImageResource(R.drawable.privacy_protect_item_selfwake);
    }

    private void showOkState(boolean isOK) {
        // If any of the three views is missing, visibility is left untouched.
        if (button == null || okView == null || okText == null) {
            return;
        }
        // Exactly one of these is visible: the enable button, or the safe mark with its text.
        button.setVisibility(isOK ? View.GONE : View.VISIBLE);
        okText.setVisibility(isOK ? View.VISIBLE : View.GONE);
        okView.setVisibility(isOK ? View.VISIBLE : View.GONE);
    }
}
