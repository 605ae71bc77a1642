package taltetra;

/**
 * Result card 11: message security.
 */
public class MobvistaPagerItem extends RecyclerItem {
    @Override
    public int getType() {
        return 11;
    }
}
