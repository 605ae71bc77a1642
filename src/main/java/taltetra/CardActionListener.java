package taltetra;

/**
 * Only onAction must be implemented. onSecondaryAction is a no-op by default.
 */
public abstract class CardActionListener {

    public abstract void onAction(int actionType, CardType item);

    public void onSecondaryAction(int actionType, CardType item) {
        // can be overridden by subclasses
    }

    /** A tap on a result card (AppCardHolder, the Wi-Fi cards); the card's position comes first. */
    public void onActionClick(int position, CardType item) {
        onAction(position, item);
    }

    /** A tap on an app-clean card (AppCleanHolder). */
    public void onItemClick(int position, CardType item) {
        onAction(position, item);
    }
}
