package taltetra;

/**
 * A home entry card of the given view type; a tap reports the type to the callback.
 */
public class ClickableItem extends CardItem {
    private final int viewType;
    public IntCallback callback;

    public ClickableItem(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public interface IntCallback {
        void onHomeCardClick(int viewType);
    }
}
