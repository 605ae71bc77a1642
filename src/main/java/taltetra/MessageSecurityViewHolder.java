/*
 * Fills a fixed result card for message security and opens that feature when tapped. The bound
 * item only supplies a text that becomes the first field of the click event. Icon, title,
 * description and button label all come from resources. The card body and the button do the same
 * thing: log the click, record "Result Page" as the entrance, then open message security.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;
import com.lib.notification.NotificationLauncher;

/**
 * ViewHolder of result card - message security
 */
public class MessageSecurityViewHolder extends BaseViewHolder implements View.OnClickListener {
    private Context context;
    private BatteryTipItem item;

    private View parent;
    private ImageView icon;
    private TextView title;
    private TextView description;
    private TextView button;

    public MessageSecurityViewHolder(Context context, View view) {
        super(view);

        this.context = context;

        this.parent = view.findViewById(R.id.item_result_battery_parent);
        icon = (ImageView) view.findViewById(R.id.item_result_battery_img);
        title = (TextView) view.findViewById(R.id.item_result_battery_title);
        description = (TextView) view.findViewById(R.id.item_result_battery_desc);
        button = (TextView) view.findViewById(R.id.item_result_battery_btn);

        // Every view is null-checked here and in the bind helpers. A layout without some of these
        // ids still works; the missing views are simply left unbound.
        if (null != parent) {
            parent.setOnClickListener(this);
        }
        if (null != button) {
            button.setOnClickListener(this);
        }
    }

    /**
     * Bind data
     */
    @Override
    public void bind(CardType data) {
        if (null == data && !(data instanceof BatteryTipItem)) {
            return;
        }

        this.item = (BatteryTipItem) data;

        // The four helpers set fixed resources and never read the item; they only need the views
        // found in the constructor.
        bindIcon();
        bindTitle();
        bindDescription();
        bindButton();
    }

    private void bindIcon() {
        if (null != icon) {
            icon.setImageResource(R.drawable.img_message_security);
        }
    }

    private void bindTitle() {
        if (null != title) {
            title.setText(title.getResources().getString(R.string.string_message_security));
        }
    }

    private void bindDescription() {
        if (null != description) {
            description.setText(description.getResources().getString(R.string.string_message_security_intro));
        }
    }

    private void bindButton() {
        if (null != button) {
            button.setText(button.getResources().getString(com.ui.lib.R.string.string_open));
        }
    }

    @Override
    public void onClick(View view) {
        // The click is logged only with a bound item whose text is non-empty. The launch below
        // does not depend on this check.
        if (null != item && !TextUtils.isEmpty(item.text)) {
            EventTracker.logClick(item.text, "Message Security", "Card");
        }

        int id = view.getId();
        // The id check limits the launch to the two views registered in the constructor.
        if (id == R.id.item_result_battery_btn || id == R.id.item_result_battery_parent) {
            if (null != context) {
                // setEntrance is called before the screen is opened. A null context skips both
                // calls.
                NotificationLauncher.setEntrance(context, "Result Page");
                NotificationLauncher.openMessageSecurity(context);
            }
        }
    }
}
