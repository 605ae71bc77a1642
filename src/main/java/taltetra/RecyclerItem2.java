package taltetra;

import com.android.commonlib.recycler.TypedItem;

public class RecyclerItem2 implements TypedItem {

    public int viewType;
    public ClickListener clickListener;
    public LongClickListener longClickListener;

    @Override
    public int getType() {
        return viewType;
    }

    public interface ClickListener {
        void onClick();
    }

    public interface LongClickListener {
        void onLongClick();
    }
}
