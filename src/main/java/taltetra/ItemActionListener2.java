package taltetra;

/**
 * Only onAction must be implemented. onSecondaryAction is a no-op by default.
 */
public abstract class ItemActionListener2 {

    public abstract void onAction(int actionType, CardType item);

    public void onSecondaryAction(int actionType, CardType item) {
        // can be overridden by subclasses
    }
}
