package taltetra;

/**
 * CPU cooler entry, bound by CpuCoolerViewHolder through TYPE_CPU_COOLER.
 */
public class HomeBottomItemTwo extends HomeBottomItem {

    public HomeBottomItemTwo(HomeBottomItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getType() {
        return TYPE_CPU_COOLER;
    }
}
