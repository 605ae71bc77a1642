/*
 * List row for a phone mark with its label and number plus a no-argument action callback; getType
 * returns the caller-set type.
 */
package taltetra;

import com.torteren.block.db.entity.PhoneMark;

public class MarkItem extends BaseItem{
    public PhoneMark mark;
    public String label;
    public int type;
    public String number;
    public VoidListener listener;

    @Override
    public int getType() {
        return type;
    }

    public interface VoidListener {
        void onAction();
    }
}
