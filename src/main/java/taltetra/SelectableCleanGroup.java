package taltetra;

/**
 * A category row of the app clean page that the user chose to clean. The delay staggers the
 * removal of cleaned rows.
 */
public class SelectableCleanGroup extends CleanGroup {
    private boolean selected;
    private long delay;

    public SelectableCleanGroup(int type) {
        super(type);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }
}
