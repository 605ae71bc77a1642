package taltetra;

/**
 * Base card. {@code enabled} is true until the card's slide-in has played once; a card is shown
 * unless a subclass deselects it.
 */
public abstract class CardItem implements CardType {
    public boolean enabled = true;

    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isSelected() {
        return true;
    }
}
