package taltetra;

import android.view.View;

/**
 * The rate-us card: the listeners of its button and of the whole card.
 */
public class ShareCardItem extends CardItem {
    public static final int VIEW_TYPE = 44;

    public View.OnClickListener leftListener;
    public View.OnClickListener rightListener;

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
