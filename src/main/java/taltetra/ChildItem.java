package taltetra;

/**
 * A child row of an expandable group; its type picks the child view.
 */
public interface ChildItem {
    int getType();
}
