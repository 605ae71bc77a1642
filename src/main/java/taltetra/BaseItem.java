package taltetra;

import com.android.commonlib.recycler.RecyclerItem;

/**
 * Base of the call-block list rows; each row names its view type.
 */
public abstract class BaseItem implements RecyclerItem {
}
