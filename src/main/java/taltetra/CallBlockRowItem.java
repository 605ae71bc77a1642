/*
 * A list row whose view type is set per instance through viewType and returned by getType,
 * carrying optional click, long-click and request callbacks as public fields.
 */
package taltetra;

import com.android.commonlib.recycler.TypedItem;

public class CallBlockRowItem extends BaseItem implements TypedItem {

    public int viewType;
    public ClickListener clickListener;
    public LongClickListener longClickListener;
    public RequestListener requestListener;

    @Override
    public int getType() {
        return viewType;
    }

    public interface ClickListener {
        void onClick();
    }

    public interface RequestListener {
        void onRequest();
    }

    public interface LongClickListener {
        void onLongClick();
    }
}
