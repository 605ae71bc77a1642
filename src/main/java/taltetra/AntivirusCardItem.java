/*
 * Recycler item that always reports type 1 from getType.
 */
package taltetra;

public class AntivirusCardItem  extends RecyclerItem{
    @Override
    public int getType() {
        return 1;
    }
}
