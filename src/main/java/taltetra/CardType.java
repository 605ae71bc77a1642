package taltetra;

/**
 * A card of a card list: its view type, and whether the list shows it.
 */
public interface CardType {
    int getViewType();

    boolean isSelected();
}
