/*
 * Base view holder for settings rows that have a title, an optional description and a switch. bind
 * stores a SettingItem, routes the row click to this holder, fills or hides the text views and
 * loads the switch state through isChecked. Subclasses override getTitle, getDescription,
 * isChecked and onClick to supply their own text and state. The checked field mirrors what the
 * switch shows, and onClick reports that value.
 */
package taltetra;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.apus.security.R;
import com.albeno.security.pro.ui.SwitchButton;

public class CheckboxItemHolder extends BaseHolder implements View.OnClickListener {
    protected SettingItem item;
    protected Activity activity;
    protected Context context;
    protected TextView titleView;
    protected TextView descView;
    protected SwitchButton switchButton;
    /**
     * Holds the last state pushed to the switch. Subclasses read and flip it in onClick, so it has
     * to be kept in step through setChecked or setCheckedImmediately.
     */
    protected boolean checked;

    public CheckboxItemHolder(Activity activity, View view) {
        super(view);
        this.activity = activity;
        // The application context, used for string lookups and helpers. The Activity is kept
        // separately for anything that needs it.
        this.context = activity.getApplicationContext();
        titleView = (TextView) view.findViewById(R.id.id_setting_item_checkbox_title);
        descView = (TextView) view.findViewById(R.id.id_setting_item_checkbox_desc);
        switchButton = (SwitchButton) view.findViewById(R.id.id_setting_item_checkbox_SwitchButton);
    }

    @Override
    public void bind(Object data) {
        // Any other data type, or null, leaves the holder unchanged, including an item kept from
        // an earlier bind.
        if (data != null && data instanceof SettingItem) {
            item = (SettingItem) data;
            if (itemView != null) {
                itemView.setOnClickListener(this);
            }
            updateTitleView();
            updateDescView();
            // State is read fresh on each bind because holders are reused for different rows.
            // Binding uses the immediate setter, while user toggles go through setChecked.
            checked = isChecked();
            setCheckedImmediately(checked);
        }
    }

    private void updateDescView() {
        if (descView != null) {
            CharSequence desc = getDescription();
            // An empty or null description hides the view, so the row collapses to the title
            // alone.
            if (TextUtils.isEmpty(desc)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                setDescText(desc);
            }
        }
    }

    private void updateTitleView() {
        if (titleView != null) {
            CharSequence title = getTitle();
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                setTitleText(title);
            }
        }
    }

    public void setTitleText(CharSequence text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setDescText(CharSequence text) {
        if (descView != null) {
            descView.setText(text);
        }
    }

    protected void setCheckedImmediately(boolean checked) {
        this.checked = checked;
        if (switchButton != null) {
            switchButton.setCheckedImmediately(checked);
        }
    }

    protected void setChecked(boolean checked) {
        this.checked = checked;
        if (switchButton != null) {
            switchButton.setChecked(checked);
        }
    }

    protected CharSequence getTitle() {
        return item != null ? item.title : null;
    }

    protected CharSequence getDescription() {
        return item != null ? item.summary : null;
    }

    /**
     * Defaults to false when nothing is bound.
     */
    protected boolean isChecked() {
        return item != null ? item.checked : false;
    }

    /**
     * Returns null when no context is held.
     */
    protected String getString(int resId) {
        return context != null ? context.getString(resId) : null;
    }

    @Override
    public void onClick(View v) {
        // Reports the current checked value without flipping it. Subclasses that toggle do the
        // flip in their own onClick.
        if (item != null && item.action != null) {
            item.action.onSwitchToggled(item.getType(), checked);
        }
    }

    public interface SwitchListener {
        /**
         * call back when switch item toggled
         */
        void onSwitchToggled(int type, boolean checked);

    }
}
