package taltetra;

/**
 * Result card 5: WhatsApp clean.
 */
public class TipsItem extends RecyclerItem {
    @Override
    public int getType() {
        return 5;
    }
}
