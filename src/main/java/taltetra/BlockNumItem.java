/*
 * List row model for a blocked number, carrying the contact, the stored number, its mark, a row
 * type returned by getType, and a click callback.
 */
package taltetra;

import android.view.View;

import com.torteren.block.db.entity.BlockNum;
import com.torteren.block.db.entity.PhoneMark;

public class BlockNumItem extends BaseItem {
    public ContactItem contact;
    public BlockNum blockNum;
    public PhoneMark mark;
    public int type;
    public ItemClickListener clickListener;

    @Override
    public int getType() {
        return type;
    }

    public interface ItemClickListener {
        void onClick(View view, BlockNumItem item);
    }

    /**
     * Equality and the hash use only the type, the stored number and the click listener; contact
     * and mark are ignored, so two rows that differ only in those count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BlockNumItem that = (BlockNumItem) o;

        if (type != that.type) return false;
        if (blockNum != null ? !blockNum.equals(that.blockNum) : that.blockNum != null)
            return false;
        return clickListener != null ? clickListener.equals(that.clickListener) : that.clickListener == null;

    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + (blockNum != null ? blockNum.hashCode() : 0);
        result = 31 * result + (clickListener != null ? clickListener.hashCode() : 0);
        return result;
    }
}
