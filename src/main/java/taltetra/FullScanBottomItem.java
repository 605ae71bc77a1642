/*
 * Home bottom-grid entry that reports the full-scan type and holds a click listener.
 */
package taltetra;

public class FullScanBottomItem extends HomeBottomItem {

    public FullScanBottomItem(HomeBottomItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getType() {
        return TYPE_AV_FULL_SCAN;
    }
}
