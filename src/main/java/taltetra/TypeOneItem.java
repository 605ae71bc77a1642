package taltetra;

/**
 * Reports type 1 instead of the base type 0.
 */
public class TypeOneItem  extends RecyclerItem{
    @Override
    public int getType() {
        return 1;
    }
}
