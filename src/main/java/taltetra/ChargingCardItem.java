package taltetra;

/**
 * Result card 9: charging assistant.
 */
public class ChargingCardItem extends RecyclerItem {
    @Override
    public int getType() {
        return 9;
    }
}
