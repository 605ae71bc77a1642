/*
 * Recycler item holding a title and summary, with a view type chosen by the caller at
 * construction.
 */
package taltetra;

import com.android.commonlib.recycler.RecyclerItem;

public class TitledTypedItem implements RecyclerItem {

    public CharSequence title, summary;
    public int type;

    public TitledTypedItem(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }
}
