package taltetra;

/**
 * The notification-cleaner card; text names the page that shows it, for the click event.
 */
public class TextItem extends CardItem {
    public static final int VIEW_TYPE = 47;

    public String text;

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
