/*
 * A list item whose view type is the mutable type field. It carries a name, a DefaultTag entity
 * and a callback that takes a name, number, type and tag.
 */
package taltetra;

import com.torteren.block.db.entity.DefaultTag;

public class MarkTagItem extends BaseItem {
    public int type;
    public String name;
    public DefaultTag entity;
    public ContactCallback listener;

    @Override
    public int getType() {
        return type;
    }

    public interface ContactCallback {
        void onContact(String name, String number, int type, String tag);
    }
}
