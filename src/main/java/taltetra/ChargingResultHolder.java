/*
 * Binds the charging assistant result card with a fixed title, content text and image, taking the
 * button label from the item's title. The item's enabled flag greys or restores the button in bind
 * and is checked again in onClick, so a disabled item's click does nothing. The shown flag limits
 * the ripple to the first bind of each holder.
 */
package taltetra;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.glidemodel.GlideUtils;
import com.apus.security.R;
import com.albeno.security.pro.ui.RippledTextView;
import com.bumptech.glide.Glide;

public class ChargingResultHolder extends BaseHolder implements View.OnClickListener {

    private boolean shown;
    private TextView content;
    private Context context;

    private FrameLayout frame;

    private RecyclerItem data;

    private ImageView icon;
    private RippledTextView button;
    /**
     * Captured once at construction so an enabled bind can restore the button's original colors
     * after a disabled one.
     */
    private ColorStateList buttonTextColors;
    private TextView title;

    public ChargingResultHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;
        frame = (FrameLayout) itemView.findViewById(R.id.common_result_center_fl);
        title = (TextView) itemView.findViewById(R.id.common_result_text_title);
        content = (TextView) itemView.findViewById(R.id.common_result_text_content);
        icon = (ImageView) itemView.findViewById(R.id.common_result_center_iv);
        button = (RippledTextView) itemView.findViewById(R.id.item_common_result_new_btn);
        buttonTextColors = button.getTextColors();

        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.item_common_result_new_btn) {
            if (data != null) {
                // enabled is read at click time from the stored item, matching the state that the
                // last bind applied to the button.
                if (data.listener != null && data.enabled) {
                    data.listener.onResultClick(data);
                }
            }
        }
    }

    @Override
    public void bind(Object o) {
        // A null object returns early; an object that is not a RecyclerItem is ignored and the
        // previous data is kept.
        if (o == null) {
            return;
        }
        if (o instanceof RecyclerItem) {
            data = (RecyclerItem) o;
            title.setText(context.getString(R.string.charging_assistant));

            content.setText(context.getString(R.string.result_discharge_card));

            icon.setVisibility(View.VISIBLE);
            if (context != null && GlideUtils.isValidContext(context)) {
                if (icon != null) {
                    Glide.with(context).load(Integer.valueOf(R.drawable.battery_saver_result)).placeholder(com.ui.lib.R.color.transparent).into(icon);
                }
            }

            // The button label is always the item's title, set before the enabled state is
            // applied.
            button.setText(data.title);
            // A disabled item greys out the button; an enabled item restores its state and text color.
            if (!data.enabled) {
                button.setEnabled(false);
                button.setTextColor(context.getResources().getColor(com.ui.lib.R.color.color_textcolor_disenable));
            } else {
                button.setEnabled(true);
                button.setTextColor(buttonTextColors);
            }

            // shown is never reset, so a recycled holder does not restart the ripple for later
            // items.
            if(!shown) {
                button.startRipple();
                button.setDelayTime(1300);
                shown = true;
            }
        }
    }

}
