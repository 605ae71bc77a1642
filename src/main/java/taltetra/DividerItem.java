package taltetra;

import com.android.commonlib.recycler.ListItem;

/**
 * A divider line between dashboard groups.
 */
public class DividerItem implements ListItem {
    public static final int TYPE = 3;

    @Override
    public int getType() {
        return TYPE;
    }
}
