package taltetra;

/**
 * Notification clean entry, bound by NotificationCleanViewHolder through its type.
 */
public class NotificationCleanBottomItem extends HomeBottomItem {

    public NotificationCleanBottomItem(HomeBottomItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getType() {
        return TYPE_NOTIFICATION_CLEAN;
    }
}
