/*
 * Home bottom-grid entry for call blocking; it has no constructor that sets the listener.
 */
package taltetra;

public class CallBlockItem extends HomeBottomItem {

    @Override
    public int getType() {
        return TYPE_CALL_BLOCK;
    }
}
