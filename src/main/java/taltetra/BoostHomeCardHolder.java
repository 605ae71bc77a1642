/*
 * Shows a card whose only bound content is a background resource from a DetailItem. Tapping the
 * layout passes the adapter position and the item to the item's action as onItemClick.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.apus.security.R;

public class BoostHomeCardHolder extends BaseViewHolder implements View.OnClickListener {
    private RelativeLayout layout;

    private DetailItem data;

    public BoostHomeCardHolder(Context context, View itemView) {
        super(itemView);

        layout = (RelativeLayout) itemView.findViewById(R.id.boost_home_list_item_card_view_5_layout);
        layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.boost_home_list_item_card_view_5_layout) {
            if (data != null && data.action != null) {
                data.action.onItemClick(getAdapterPosition(), data);
            }
        }
    }

    @Override
    public void bind(CardType card) {
        // There is no null check, so bind requires a non-null DetailItem; a click before the first
        // bind is ignored because data is still null.
        data = (DetailItem) card;

        layout.setBackgroundResource(data.backgroundRes);
    }
}
