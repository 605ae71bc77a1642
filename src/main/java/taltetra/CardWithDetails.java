package taltetra;

/**
 * A card with an icon (level, a drawable), four texts and an action; its type tells what it is
 * about (the Wi-Fi check: 66 login required, 67 unencrypted network, 68 no Internet).
 */
public class CardWithDetails extends CardItem {
    private final int type;

    public int level;
    public CharSequence title;
    public CharSequence subtitle;
    public CharSequence message;
    public CharSequence summary;
    public CardActionListener action;

    public CardWithDetails(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public int getViewType() {
        return type;
    }
}
