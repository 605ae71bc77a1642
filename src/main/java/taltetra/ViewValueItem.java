package taltetra;

/**
 * A RemoteViews value set through a reflected setter (text, icon, visibility, ...).
 */
public class ViewValueItem extends ViewItem {
    private final Object value;

    public ViewValueItem(int viewId, Object value) {
        this.viewId = viewId;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
