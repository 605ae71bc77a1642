package taltetra;

/**
 * Result card 4: call assistant.
 */
public class CallAssistantCardItem extends RecyclerItem {
    @Override
    public int getType() {
        return 4;
    }
}
