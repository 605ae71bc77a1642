/*
 * Shows a feature card from a ScanSummaryItem and passes taps on it to that item's callback. The
 * constructor makes this holder the click listener of both the button and the card background.
 * bind stores the item that the click handler reads, so clicks before a successful bind do
 * nothing. Both tap targets make the same onFeatureClick call with this holder and the bound item.
 */
package taltetra;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apus.security.R;

/**
 * Card feature at result page
 */
public class FeatureCardViewHolder extends BaseViewHolder implements View.OnClickListener {
    private ScanSummaryItem item;

    private LinearLayout background;
    private ImageView image;
    private TextView title;
    private TextView description;
    private TextView button;

    public FeatureCardViewHolder(View view) {
        super(view);

        background = (LinearLayout) view.findViewById(R.id.id_result_card_feature_bg);

        image = (ImageView) view.findViewById(R.id.id_result_card_feature_img);
        title = (TextView) view.findViewById(R.id.id_result_card_feature_title);
        description = (TextView) view.findViewById(R.id.id_result_card_feature_desc);
        button = (TextView) view.findViewById(R.id.id_result_card_feature_btn);

        button.setOnClickListener(this);

        background.setOnClickListener(this);
    }

    /**
     * Bind data
     */
    @Override
    public void bind(CardType data) {
        // Data that is not a ScanSummaryItem is ignored, and any item from an earlier bind stays
        // in place.
        if (data == null || !(data instanceof ScanSummaryItem)) {
            return;
        }

        this.item = (ScanSummaryItem) data;

        // item.count is used here as a drawable resource id, not as a number shown to the user.
        image.setImageResource(item.count);
        title.setText(item.title);
        description.setText(item.subtitle);
        button.setText(item.summary);
    }

    @Override
    public void onClick(View view) {
        // Returns without effect when nothing is bound yet or the item has no callback.
        if (null == item || null == item.resultCallback) {
            return;
        }

        int id = view.getId();
        if (id == R.id.id_result_card_feature_btn) {
            item.resultCallback.onFeatureClick(this, item);
        } else if (id == R.id.id_result_card_feature_bg) {
            item.resultCallback.onFeatureClick(this, item);
        }
    }

    /**
     * Implemented by whoever sets item.resultCallback; it receives both the holder and the item
     * that was tapped.
     */
    public interface OnFeatureClickListener {
        void onFeatureClick(FeatureCardViewHolder holder, ScanSummaryItem feature);
    }
}
