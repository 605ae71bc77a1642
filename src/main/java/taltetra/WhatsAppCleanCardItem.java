package taltetra;

/**
 * Result card 5: WhatsApp clean.
 */
public class WhatsAppCleanCardItem extends RecyclerItem {
    @Override
    public int getType() {
        return 5;
    }
}
