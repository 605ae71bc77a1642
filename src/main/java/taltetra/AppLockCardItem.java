/*
 * Recycler item that always reports type 7 from getType.
 */
package taltetra;

public class AppLockCardItem extends RecyclerItem {

    @Override
    public int getType() {
        return 7;
    }
}
