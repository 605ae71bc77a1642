package taltetra;

import android.view.View;

/**
 * A card with a menu and an action button (the safety advice); both clicks go to the listener.
 */
public class ClickableListItem extends CardItem {

    public static final int VIEW_TYPE = 4;

    public Listener listener;

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    public interface Listener {
        void onMenuClick(ClickableListItem item, View menu);

        void onEnableClick(ClickableListItem item);
    }
}
