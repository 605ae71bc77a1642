package taltetra;

/**
 * Junk clean entry, bound by JunkCleanViewHolder through TYPE_JUNK_CLEAN.
 */
public class JunkCleanBottomItem extends HomeBottomItem {

    public JunkCleanBottomItem(HomeBottomItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getType() {
        return TYPE_JUNK_CLEAN;
    }
}
