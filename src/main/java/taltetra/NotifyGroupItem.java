package taltetra;

/**
 * One app's messages in Message Security's list (a header the user can fold), or, with no
 * package, the line between the unread and the read messages.
 */
public class NotifyGroupItem extends ExpandableGroup<ChildItem> {
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_SEPARATOR = 2;

    public String packageName;
    public boolean read;
    // The first group of the read block.
    public boolean first;
    public GroupItemView.GroupToggleListener toggleListener;

    @Override
    public int getType() {
        return packageName == null ? TYPE_SEPARATOR : TYPE_GROUP;
    }
}
