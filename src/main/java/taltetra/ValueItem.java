package taltetra;

/**
 * A card that shows a count; defaultValue names which count (for a group card, the group) and
 * the provider returns it.
 */
public class ValueItem extends CardItem {

    public static final int VIEW_TYPE = 2;

    public int defaultValue;
    public ValueProvider valueProvider;

    public ValueItem(int defaultValue, ValueProvider valueProvider) {
        this.defaultValue = defaultValue;
        this.valueProvider = valueProvider;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    public interface ValueProvider {
        int getCount(int which);
    }
}
