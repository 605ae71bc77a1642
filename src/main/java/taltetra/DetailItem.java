package taltetra;

/**
 * A boost card that is only a background and one click area (BoostHomeCardHolder).
 */
public class DetailItem extends CardItem {
    public static final int VIEW_TYPE = 52;

    public int backgroundRes;
    public Action action;

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    public interface Action {
        void onItemClick(int position, DetailItem item);
    }
}
