/*
 * Binds a configurable card from a ResultItem whose numeric fields carry the styling. bind maps
 * those fields onto the background, the title color, the content size and color, an optional
 * button and an optional image. Background clicks reach the item's action as onItemClick, and
 * button clicks as onActionClick, both with the adapter position.
 */
package taltetra;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apus.security.R;

public class BoostCardHolder extends BaseViewHolder implements View.OnClickListener {
    private RelativeLayout background;

    private ImageView image;
    private TextView title;
    private TextView content;
    private TextView button;

    private ResultItem data;

    public BoostCardHolder(Context context, View itemView) {
        super(itemView);
        background = (RelativeLayout) itemView.findViewById(R.id.boost_card_list_item_card_4_bg);
        image = (ImageView) itemView.findViewById(R.id.boost_card_list_item_card_4_image);
        title = (TextView) itemView.findViewById(R.id.boost_card_list_item_card_4_title);
        content = (TextView) itemView.findViewById(R.id.boost_card_list_item_card_4_content);
        button = (TextView) itemView.findViewById(R.id.boost_card_list_item_card_4_btn);

        background.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    public void bind(CardType card) {
        // There is no null check, so bind requires a non-null ResultItem; backgroundRes is used as
        // a resource id as given.
        data = (ResultItem) card;

        background.setBackgroundResource(data.backgroundRes);

        title.setText(data.title);
        // A zero field means the default is used. A nonzero iconRes becomes the title color,
        // otherwise white. A nonzero color becomes the content size in sp, otherwise 14. A nonzero
        // count becomes the content color, otherwise the parsed fallback color.
        title.setTextColor(data.iconRes != 0 ? data.iconRes : Color.WHITE);

        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, data.color != 0 ? data.color : 14.0f);
        content.setTextColor(data.count != 0 ? data.count : Color.parseColor("#ccffffff"));
        content.setText(data.summary);

        // dismissible decides whether the button is shown. An empty detail keeps the button's
        // current text. paddingTop gives the text color (white if zero), paddingBottom the
        // background resource with no zero check, and marginTop the gravity (center if zero).
        if (data.dismissible) {
            button.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.detail)) {
                button.setText(data.detail);
            }
            button.setTextColor(data.paddingTop != 0 ? data.paddingTop : Color.WHITE);
            button.setBackgroundResource(data.paddingBottom);
            button.setGravity(data.marginTop != 0 ? data.marginTop : Gravity.CENTER);
        } else {
            button.setVisibility(View.GONE);
        }
        // highlighted decides whether the image is shown; a marginBottom of zero keeps the image's
        // previous drawable.
        if (data.highlighted) {
            image.setVisibility(View.VISIBLE);
            if (data.marginBottom != 0) {
                image.setImageResource(data.marginBottom);
            }
        } else {
            image.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The listeners are set in the constructor, so a click before the first bind sees null
        // data and does nothing.
        switch (v.getId()) {
            case R.id.boost_card_list_item_card_4_bg:
                if (data != null && data.action != null) {
                    data.action.onItemClick(getAdapterPosition(), data);
                }
                break;
            case R.id.boost_card_list_item_card_4_btn:
                if (data != null && data.action != null) {
                    data.action.onActionClick(getAdapterPosition(), data);
                }
                break;
        }
    }
}
