/*
 * Binds a clickable card from a CommonResultItem. bind first hands the model to
 * AntivirusCardBuilder.fillCard, then copies the model's backgrounds, texts and image onto the
 * views. Clicks on the root and on the button are both reported to the model's listener as
 * onActionClick, with the adapter position.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;
import com.albeno.security.pro.ui.AntivirusCardBuilder;

public class AppCardHolder extends BaseViewHolder implements View.OnClickListener {
    private TextView title, desc, button;
    private ImageView image;
    private View root;
    private CommonResultItem model;
    private Context context;

    public AppCardHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        root = itemView.findViewById(R.id.av_card_root);
        title = (TextView) itemView.findViewById(R.id.av_card_title);
        desc = (TextView) itemView.findViewById(R.id.av_card_desc);
        button = (TextView) itemView.findViewById(R.id.av_card_btn_text);
        image = (ImageView) itemView.findViewById(R.id.av_card_bg_img);
        root.setOnClickListener(this);
        button.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (model != null) {
            if (model.listener != null) {
                model.listener.onActionClick(getAdapterPosition(), model);
            }
        }
    }

    @Override
    public void bind(CardType card) {
        // A null card keeps the previous model; a card of any other type fails the cast with
        // ClassCastException.
        if (card == null) return;
        model = (CommonResultItem) card;
        // Because fillCard runs before any field below is read, whatever it sets on the model
        // takes effect in this same bind.
        AntivirusCardBuilder.fillCard(context, model, true);
        // An iconRes of zero or less falls back to the selector drawable for the root background.
        // iconColor is treated the same way for the button, falling back to the blue selector.
        int reId = model.iconRes > 0 ? model.iconRes : com.albeno.av.R.drawable.selector_recycler_item_bg;

        if (root != null) {
            if (context != null && context.getResources() != null) {
                root.setBackgroundResource(reId);
            }
        }
        int btnIconResId = model.iconColor > 0 ? model.iconColor : com.ui.lib.R.drawable.selector_blue_btn;
        if (button != null) {
            button.setBackgroundResource(btnIconResId);
        }

        if (model.title != null) {
            title.setText(model.title);
        }
        if (model.summary != null) {
            desc.setText(model.summary);
        }
        // style is passed straight to setImageResource as a resource id, with no zero check.
        if (image != null)
            image.setImageResource(model.style);
        if (button != null)
            button.setText(model.buttonText);
    }
}
