package taltetra;

/**
 * Result card 2: notification cleaner.
 */
public class NotificationCleanCardItem extends RecyclerItem {
    @Override
    public int getType() {
        return 2;
    }
}
