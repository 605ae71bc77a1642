package taltetra;

/**
 * Result card 3: junk clean.
 */
public class JunkCleanCardItem extends RecyclerItem {
    @Override
    public int getType() {
        return 3;
    }
}
