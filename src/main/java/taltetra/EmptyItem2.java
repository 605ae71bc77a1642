package taltetra;

/**
 * Result card 4: call assistant.
 */
public class EmptyItem2 extends RecyclerItem {
    @Override
    public int getType() {
        return 4;
    }
}
