/*
 * Home bottom-grid entry that reports the boost type and holds a click listener.
 */
package taltetra;

public class BoostItem extends HomeBottomItem {

    public BoostItem(HomeBottomItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getType() {
        return TYPE_BOOST;
    }
}
