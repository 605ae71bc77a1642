package taltetra;

/**
 * Result card 8: CPU cooler.
 */
public class RateItem extends RecyclerItem {
    @Override
    public int getType() {
        return 8;
    }
}
