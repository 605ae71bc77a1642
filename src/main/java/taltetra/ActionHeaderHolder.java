/*
 * Fills a result header row (title, summary and icon) from an ActionCardItem. The constructor
 * looks the views up once, and bind shows each view only when both the view and its model value
 * exist.
 */
package taltetra;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;

public class ActionHeaderHolder extends BaseViewHolder implements CardBinder {
    private TextView title;
    private TextView summary;
    private ImageView icon;

    public ActionHeaderHolder(View itemView) {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.action_result_header_title);
        summary = (TextView) itemView.findViewById(R.id.action_result_header_summary);
        icon = (ImageView) itemView.findViewById(R.id.action_result_header_img);
    }

    @Override
    public void bind(CardType card) {
        // A null card, or any card that is not an ActionCardItem, leaves the row untouched. A
        // model value that is missing also leaves its view with whatever the previous bind set.
        if (card == null || !(card instanceof ActionCardItem)) return;
        ActionCardItem model = (ActionCardItem) card;
        if (title != null && model.title != null) {
            title.setText(model.title);
            title.setVisibility(View.VISIBLE);
        }
        if (summary != null && model.subtitle != null) {
            summary.setText(model.subtitle);
            summary.setVisibility(View.VISIBLE);
        }
        // An icon resource of zero or less counts as absent, so the icon keeps its earlier image
        // and visibility.
        if (icon != null && model.iconRes > 0) {
            icon.setImageResource(model.iconRes);
            icon.setVisibility(View.VISIBLE);
        }
    }
}
