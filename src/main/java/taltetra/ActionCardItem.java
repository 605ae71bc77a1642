package taltetra;

/**
 * The header card of a result page: what the feature did, with an optional icon.
 */
public class ActionCardItem extends CardItem {
    public static final int VIEW_TYPE = 42;

    public CharSequence title;
    public CharSequence subtitle;
    public int iconRes;

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
