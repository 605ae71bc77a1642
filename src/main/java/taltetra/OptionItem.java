package taltetra;

import com.android.commonlib.recycler.ListItem;

/**
 * A dashboard row for one kind of data the user may allow; its tag names the kind.
 */
public class OptionItem implements ListItem {
    public static final int TYPE = 1;

    public int id;
    public CharSequence title;
    public String tag;
    public Listener listener;

    @Override
    public int getType() {
        return TYPE;
    }

    public interface Listener {
        void onOptionClick(OptionItem item);
    }
}
