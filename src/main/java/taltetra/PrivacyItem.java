package taltetra;

/**
 * One row of the privacy-protect list. type is the PrivacyItemFactory type: 1 browser,
 * 2 antivirus, 3 self-wake, 4 app lock, 5 notification, 6 memory.
 */
public class PrivacyItem {
    public final int type;
    public PrivacyItemHolder.ItemActionListener actionListener;

    public PrivacyItem(int type, PrivacyItemHolder.ItemActionListener actionListener) {
        this.type = type;
        this.actionListener = actionListener;
    }
}
