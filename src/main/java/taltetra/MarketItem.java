package taltetra;

/**
 * Result card 6: Facebook clean.
 */
public class MarketItem extends RecyclerItem {
    @Override
    public int getType() {
        return 6;
    }
}
