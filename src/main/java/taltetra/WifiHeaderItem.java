package taltetra;

/**
 * Header of the Wi-Fi check's result: the number of risks found and the network's name.
 */
public class WifiHeaderItem extends CardItem {
    public static final int VIEW_TYPE = 65;

    public int count;
    public String title;
    public CardActionListener action;

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
