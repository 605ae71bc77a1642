package taltetra;

/**
 * The message-security card; text names the page that shows it, for the click event.
 */
public class BatteryTipItem extends CardItem {
    public static final int VIEW_TYPE = 45;

    public String text;

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
