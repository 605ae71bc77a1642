/*
 * Recycler row model for a mark detail screen, bundling SMS contact, call info, cached entry, mark
 * and contact data with a text-action callback; getType returns the caller-set type.
 */
package taltetra;

import android.view.View;

import com.android.commonlib.recycler.RecyclerItem;
import com.torteren.block.db.entity.PhoneCacheItem;
import com.torteren.block.db.entity.PhoneMark;

public class MarkDetailItem implements RecyclerItem {
    public SmsItem contact;
    public CallBean info;
    public PhoneCacheItem entry;
    public int type;
    public PhoneMark mark;
    public ViewTextListener listener;
    public ContactItem contactItem;

    @Override
    public int getType() {
        return type;
    }

    public interface ViewTextListener {
        void onAction(View view, String text);
    }
}
