/*
 * Callbacks a group header uses to query selection mode and report check changes.
 */
package taltetra;

public interface GroupActionListener {
    public abstract boolean isSelectionMode();

    public abstract void onGroupCheckChanged(GroupProcessItemHolder holder, int pos, boolean checked, boolean isGroupChecked);
}
