/*
 * Recycler item for a settings row. It carries a title, summary, checked state and switch
 * listener, and its view type is fixed at construction.
 */
package taltetra;

public class SettingItem implements com.android.commonlib.recycler.RecyclerItem {
    public CharSequence title, summary;

    public int type;
    public CheckboxItemHolder.SwitchListener action;
    public boolean checked;

    public SettingItem(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }
}
