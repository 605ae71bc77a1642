package taltetra;

/**
 * Result card 6: Facebook clean.
 */
public class FacebookCleanCardItem extends RecyclerItem {
    @Override
    public int getType() {
        return 6;
    }
}
