package taltetra;

/**
 * Result card 8: CPU cooler.
 */
public class CpuCoolerCardItem extends RecyclerItem {
    @Override
    public int getType() {
        return 8;
    }
}
