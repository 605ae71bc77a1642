/*
 * Carries a row's view type for the about list and the listener its holder calls on a click.
 */
package taltetra;

import com.android.commonlib.recycler.RecyclerItem;

public class AboutUsItem implements RecyclerItem {

    @Override
    public int getType() {
        return type;
    }

    private int type;

    public AboutUsItem(int type) {
        this.type = type;
    }
    public AboutUsViewHolder.ItemClickListener listener;
}
