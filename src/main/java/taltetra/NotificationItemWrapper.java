package taltetra;

import com.android.commonlib.recycler.RecyclerItem;

/**
 * One row of the Notification Cleaner's list: a cleaned notification and what a tap on it does.
 */
public class NotificationItemWrapper implements RecyclerItem {
    public static final int TYPE = 1;

    public NotificationItem notification;
    public NotificationItemClickHandler.ClickListener listener;

    @Override
    public int getType() {
        return TYPE;
    }
}
