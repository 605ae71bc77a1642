/*
 * Call-log list row whose type is set by the caller and returned by getType.
 */
package taltetra;

public class CallLogItem extends BaseItem {
    public int type;
    public MarkPhoneDialog.MarkPhoneListener listener;

    @Override
    public int getType() {
        return type;
    }
}
