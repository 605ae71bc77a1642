package taltetra;

/**
 * What a tap on a row of the Notification Cleaner's list does.
 */
public class NotificationItemClickHandler {
    public interface ClickListener {
        void onItemClick(NotificationItemWrapper item);
    }
}
