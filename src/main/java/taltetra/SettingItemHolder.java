/*
 * Base view holder for arrow-style settings rows with a title and an optional description. bind
 * stores a TitledTypedItem, sends the row click to onClick and fills each text view from getTitle
 * and getDescription. Any view whose text is empty is hidden. Subclasses override those getters to
 * use resources or fixed text, and override onClick to navigate; the base onClick does nothing.
 */
package taltetra;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.apus.security.R;

public class SettingItemHolder extends BaseHolder implements View.OnClickListener {
    /**
     * This field is private, so subclasses reach its text only through getTitle and
     * getDescription.
     */
    private TitledTypedItem item;
    protected Activity activity;
    protected Context context;

    private TextView titleView;
    private TextView descView;

    public SettingItemHolder(Activity activity, View view) {
        super(view);
        this.activity = activity;
        // The application context, used for string lookups. Subclasses that start screens use the
        // activity field instead.
        this.context = activity.getApplicationContext();
        titleView = (TextView) view.findViewById(R.id.id_setting_item_arrow_title);
        descView = (TextView) view.findViewById(R.id.id_setting_item_arrow_desc);
    }

    @Override
    public void bind(Object data) {
        // Other data types, or null, leave the row as it was.
        if (data != null && data instanceof TitledTypedItem) {
            item = (TitledTypedItem) data;
            if (itemView != null) {
                itemView.setOnClickListener(this);
            }
            updateTitleView();
            updateDescView();
        }
    }

    private void updateTitleView() {
        if (titleView != null) {
            CharSequence title = getTitle();
            // An empty or null title hides the view, so rows that return null collapse.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
        }
    }

    private void updateDescView() {
        if (descView != null) {
            CharSequence desc = getDescription();
            if (TextUtils.isEmpty(desc)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(desc);
            }
        }
    }

    protected CharSequence getTitle() {
        return item != null ? item.title : null;
    }

    protected CharSequence getDescription() {
        return item != null ? item.summary : null;
    }

    protected String getString2(int resId) {
        // Returns null when no context is held, which hides any text view it feeds.
        return context != null ? context.getString(resId) : null;
    }

    protected String getString(int resId) {
        // Performs the same lookup as getString2.
        return getString2(resId);
    }

    @Override
    public void onClick(View v) {

    }
}
