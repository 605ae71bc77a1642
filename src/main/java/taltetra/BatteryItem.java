/*
 * Home bottom-grid entry that reports the battery type and holds a click listener.
 */
package taltetra;

public class BatteryItem extends HomeBottomItem {

    public BatteryItem(HomeBottomItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getType() {
        return TYPE_BATTERY;
    }
}
