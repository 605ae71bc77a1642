/*
 * Home bottom-grid entry that reports the CPU cooler type and holds a click listener.
 */
package taltetra;

public class CpuCoolerBottomItem extends HomeBottomItem {

    public CpuCoolerBottomItem(HomeBottomItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getType() {
        return TYPE_CPU_COOLER;
    }
}
