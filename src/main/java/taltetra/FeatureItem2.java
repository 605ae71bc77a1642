package taltetra;

/**
 * Result card 10: memory boost.
 */
public class FeatureItem2 extends RecyclerItem {
    @Override
    public int getType() {
        return 10;
    }
}
