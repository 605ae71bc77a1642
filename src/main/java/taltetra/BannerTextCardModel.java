package taltetra;

/**
 * A text banner card of the result pages; ItemListProvider supplies them.
 */
public class BannerTextCardModel extends CardItem {
    public static final int VIEW_TYPE = 60;

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
