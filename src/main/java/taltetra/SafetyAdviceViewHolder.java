/*
 * Shows a real-time protection advice card with a menu and an enable button, and forwards both to
 * the bound item's listener. Creating the holder logs a show event, with the page chosen by
 * AntiVirusResultActivity.source. bind only formats the description with the launcher app name and
 * keeps the item for the click handlers.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.antivirus.AntiVirusResultActivity;
import com.apus.security.R;

import java.util.Locale;

public class SafetyAdviceViewHolder extends BaseViewHolder implements View.OnClickListener {
    private ClickableListItem item;

    private Context context;

    private View menu;
    private View enableButton;

    private TextView description;

    public SafetyAdviceViewHolder(Context context, View view) {
        super(view);

        this.context = context;

        this.menu = view.findViewById(R.id.item_safety_advice_menu);
        this.enableButton = view.findViewById(R.id.item_safety_advice_enable_now);

        description = (TextView) view.findViewById(R.id.item_safety_advice_desc);

        if (null != menu) {
            menu.setOnClickListener(this);
        }
        if (null != enableButton) {
            enableButton.setOnClickListener(this);
        }

		// source must be non-null when the holder is created, or equals throws. Any value other
		// than "full_scan" counts as the antivirus page, and the event is logged once per holder,
		// not once per bind.
		if (AntiVirusResultActivity.source.equals("full_scan")) {
			EventTracker.logShowEvent("VirusAPPResult", "Card", "FullScanPage", "RealTimeProtection");
		} else {
			EventTracker.logShowEvent("VirusAPPResult", "Card", "AntivirusPage", "RealTimeProtection");
		}
    }

    /**
     * Bind data
     */
    @Override
    public void bind(CardType data) {
        if (null == data || !(data instanceof ClickableListItem)) {
            return;
        }

        this.item = (ClickableListItem) data;

        String myAppName = context.getString(R.string.launcher_app_name);
        String msg = context.getString(com.albeno.av.R.string.string_rtp_card_produce);
        // The description string has a format placeholder that is filled with the app name using
        // Locale.US.
        msg = String.format(Locale.US, msg, myAppName);
        description.setText(msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_safety_advice_menu: {
				if (item != null && item.listener != null) {
					// The menu view itself is passed along with the item.
					item.listener.onMenuClick(item, menu);
				}
			}
			break;

            case R.id.item_safety_advice_enable_now: {
				// The enable click is logged before the listener check, so it is counted even when
				// no item or listener is bound.
				if (AntiVirusResultActivity.source.equals("full_scan")) {
					EventTracker.logClick("FullScan", "Button", "Enable");
				} else {
					EventTracker.logClick("Antivirus", "Button", "Enable");
				}
				if (item != null && item.listener != null) {
					item.listener.onEnableClick(item);
				}
			}
			break;
            default:
                break;
        }
    }
}
