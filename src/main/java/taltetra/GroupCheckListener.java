package taltetra;

/**
 * Told when the check box of a detail list group is tapped, with its state before the tap.
 */
public interface GroupCheckListener {
    void onGroupChecked(CleanGroupHeaderHolder holder, int groupPosition, boolean isChecked, boolean isPartiallyChecked);
}
