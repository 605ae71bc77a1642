/*
 * Shows a risk reminder card from a BroadcastItem with a banner picture, a title and a subtitle.
 * Taps on the card background go to the item's callback with the item's title and action, and the
 * action is then logged as a click event. Nothing happens on a tap before an item with a callback
 * is bound.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;

/**
 * Card risk reminder at result page
 */
public class RiskReminderViewHolder extends BaseViewHolder implements View.OnClickListener {
    private BroadcastItem item;

    private Context context;

    private ImageView banner;
    private TextView title;
    private TextView subtitle;

    public RiskReminderViewHolder(Context context, View view) {
        super(view);

        this.context = context;

        view.findViewById(R.id.id_result_card_feature_bg).setOnClickListener(this);

        banner = (ImageView) view.findViewById(R.id.iv_banner);
        title = (TextView) view.findViewById(org.solrirel.R.id.tv_title);
        subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
    }

    /**
     * Bind data
     */
    @Override
    public void bind(CardType data) {
        if (data == null && !(data instanceof BroadcastItem)) {
            return;
        }

        this.item = (BroadcastItem) data;

        // item.subtitle is the picture source, passed with a white colour resource. item.summary
        // fills the title view and item.detail fills the subtitle view.
        PictureLoader.getInstance().load(context, banner, com.lib.ads.R.color.color_white, item.subtitle);
        title.setText(item.summary);
        subtitle.setText(item.detail);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_result_card_feature_bg) {
            if (item != null && item.callback != null) {
                // The callback runs first; the same action string is then logged as the last field
                // of the click event.
                item.callback.onRiskAction(item.title, item.action);
                EventTracker.logClickEvent("VirusResultPage", "RiskReminder", null, item.action);
            }
        }
    }

    /**
     * Implemented by the owner of item.callback; it receives the item's title and action string.
     */
    public interface OnRiskActionListener {
        void onRiskAction(String title, String action);
    }
}
