/*
 * Base entry for the home bottom grid. Subclasses override getType to choose their view type, and
 * the public listener receives that type when the entry's row is tapped.
 */
package taltetra;

import com.android.commonlib.recycler.TypedItem;

public class HomeBottomItem implements TypedItem {

    public HomeBottomItemListener listener;

    public static final int TYPE_BOOST = 1;
    public static final int TYPE_CPU_COOLER = 2;
    public static final int TYPE_AV_FULL_SCAN = 3;
    public static final int TYPE_BATTERY = 4;
    public static final int TYPE_JUNK_CLEAN = 5;
    public static final int TYPE_NOTIFICATION_CLEAN = 9;
    public static final int TYPE_CALL_BLOCK = 10;

    @Override
    public int getType() {
        // Default used when a subclass does not override getType; every subclass shown here
        // overrides it.
        return TYPE_BOOST;
    }

    public interface HomeBottomItemListener {
        void onItemClick(int type);
    }
}
