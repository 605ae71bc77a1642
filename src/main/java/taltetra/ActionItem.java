package taltetra;

import com.android.commonlib.recycler.ListItem;

/**
 * A dashboard row that runs an action (clear the web data, open the privacy policy).
 */
public class ActionItem implements ListItem {
    public static final int TYPE = 4;

    public int id;
    public CharSequence title;
    public String tag;
    public Listener listener;

    @Override
    public int getType() {
        return TYPE;
    }

    public interface Listener {
        void onActionClick(ActionItem item);
    }
}
