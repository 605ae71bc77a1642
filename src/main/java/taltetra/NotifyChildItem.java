package taltetra;

/**
 * One message kept by Message Security, as a row of its app's group.
 */
public class NotifyChildItem extends BaseItem implements ChildItem {
    public static final int TYPE_CHILD = 3;

    public NotificationItem notification;
    public boolean read;
    public ChildItemView.ChildClickListener clickListener;

    @Override
    public int getType() {
        return TYPE_CHILD;
    }
}
