package taltetra;

/**
 * Junk clean entry, bound by JunkCleanViewHolder through TYPE_JUNK_CLEAN.
 */
public class HomeBottomItemFive extends HomeBottomItem {

    public HomeBottomItemFive(HomeBottomItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getType() {
        return TYPE_JUNK_CLEAN;
    }
}
