package taltetra;

/**
 * Result card 10: memory boost.
 */
public class BoostCardItem extends RecyclerItem {
    @Override
    public int getType() {
        return 10;
    }
}
