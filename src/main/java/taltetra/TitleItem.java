/*
 * Recycler item for a section header with view type 0. Its title is set by the one-argument
 * constructor and stays null with the no-argument one.
 */
package taltetra;

import com.android.commonlib.recycler.RecyclerItem;

public class TitleItem implements RecyclerItem {

    public CharSequence title;

    public TitleItem() {
    }

    public TitleItem(CharSequence title) {
        this.title = title;
    }

    @Override
    public int getType() {
        return 0;
    }

}
