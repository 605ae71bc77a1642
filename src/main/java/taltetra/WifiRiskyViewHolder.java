/*
 * Binds a card for one Wi-Fi risk from a CardWithDetails: level is used as the icon resource, and
 * title, subtitle, message and summary fill the four texts. A click on the whole container or on
 * the action text logs an event chosen by the item's type, then calls the item's action with the
 * adapter position.
 */
package taltetra;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apus.security.R;

public class WifiRiskyViewHolder extends BaseViewHolder implements View.OnClickListener {

    private LinearLayout container;
    private ImageView icon;
    private TextView title;
    private TextView desc;
    private TextView advices;
    private TextView action;

    private CardWithDetails data;

    public WifiRiskyViewHolder(final View itemView) {
        super(itemView);
        
        // Views are found before listeners are attached, because bindListeners uses the container
        // and action fields.
        initView( itemView );
    }
    
    private void initView( View itemView ){
        findViews( itemView );
        bindListeners();
    }

    private void findViews(View itemView) {
        container = (LinearLayout) itemView.findViewById(R.id.la_container);
        icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        title = (TextView) itemView.findViewById(org.solrirel.R.id.tv_title);
        desc = (TextView) itemView.findViewById(R.id.tv_des);
        advices = (TextView) itemView.findViewById(R.id.tv_advices);
        action = (TextView) itemView.findViewById(R.id.tv_action);
    }

    private void bindListeners() {
        container.setOnClickListener(this);
        action.setOnClickListener(this);
    }

    @Override
    public void bind(final CardType o) {
        if (o == null && !(o instanceof CardWithDetails)) {
            return;
        }

        data = (CardWithDetails) o;
        // level is passed straight to setImageResource, so it must hold a drawable resource id.
        icon.setImageResource(data.level);
        title.setText(data.title);
        desc.setText(data.subtitle);
        advices.setText(data.message);
        action.setText(data.summary);
    }

    @Override
    public void onClick(final View v) {
        // Without a bound item or a callback a click neither logs nor calls anything.
        if (data == null || data.action == null) {
            return;
        }

        // Types 66, 67 and 68 each log their own label, and any other type logs nothing but still
        // reaches the callback below.
        switch (data.getType()) {
            case 66:
                EventTracker.logEvent("WifiRiskyPage", "Resolve Login", "Card");
                break;
            case 67:
                EventTracker.logEvent("WifiRiskyPage", "Resolve Threat", "Card");
                break;
            case 68:
                EventTracker.logEvent("WifiRiskyPage", "Resolve No Net", "Card");
                break;
            default:
                break;
        }
        data.action.onActionClick(getAdapterPosition(), data);
    }
}
