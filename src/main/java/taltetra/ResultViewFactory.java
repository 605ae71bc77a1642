/*
 * Turns a card's view type into its RecyclerView holder: each known type inflates its own card
 * layout and wraps it in a matching holder class, and any other type gets a blank view. Layouts
 * are inflated against the list's parent without being attached, so the list attaches them itself.
 */
package taltetra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apus.security.R;

/**
 * Builds the holder of each card of a card list (RecyclerListHelper) from the card's view type.
 * Every holder returned is a CardBinder. A type without a holder gets an empty card.
 */
public class ResultViewFactory {

    /**
     * Some types are matched through item constants and others as bare numbers; the last three
     * bare-number cases share layout_home_enter_card and differ only in the holder class that
     * binds it. A new card type needs a case here, or it will show up as an empty card.
     */
    public static RecyclerView.ViewHolder createViewHolder(Context context, int viewType,
                                                           LayoutInflater inflater, ViewGroup parent) {
        switch (viewType) {
            case AppCleanResultItem.VIEW_TYPE:
                return new AppCleanHolder(context, inflate(inflater, R.layout.results_card_icon, parent));
            case ActionCardItem.VIEW_TYPE:
                return new ActionHeaderHolder(inflate(inflater, R.layout.results_card_header, parent));
            case MessageItem.VIEW_TYPE:
                return new AppLockCardHolder(context, inflate(inflater, R.layout.results_card_applock, parent));
            case ShareCardItem.VIEW_TYPE:
                return new RatingViewHolder(inflate(inflater, R.layout.boost_result_list_rate_item, parent), context);
            case BatteryTipItem.VIEW_TYPE:
                // This tip layout is also used by the TextItem case below, with a different
                // holder.
                return new MessageSecurityViewHolder(context, inflate(inflater, R.layout.results_card_tip, parent));
            case 46:
                return new AppCardHolder(context, inflate(inflater, R.layout.results_card_av, parent));
            case TextItem.VIEW_TYPE:
                return new NotificationCleanerViewHolder(context, inflate(inflater, R.layout.results_card_tip, parent));
            case ScanSummaryItem.VIEW_TYPE:
                return new FeatureCardViewHolder(inflate(inflater, R.layout.results_card_feature, parent));
            case 49:
                return new MemoryHomeCard(context, inflate(inflater, R.layout.layout_home_enter_card, parent));
            case 50:
                return new JunkFilesHomeCard(context, inflate(inflater, R.layout.layout_home_enter_card, parent));
            case 57:
                return new AppLockHomeCard(context, inflate(inflater, R.layout.layout_home_enter_card, parent));
            // An unknown type gets a plain View with no layout, so the list shows nothing for it
            // instead of failing.
            default:
                return new BlankViewHolder(new View(inflater.getContext()));
        }
    }

    private static View inflate(LayoutInflater inflater, int layout, ViewGroup parent) {
        // Passing the parent lets the XML layout parameters resolve against it, and attachToRoot
        // false leaves the attaching to RecyclerView.
        return inflater.inflate(layout, parent, false);
    }
}
