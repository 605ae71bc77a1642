package taltetra;

/**
 * The WhatsApp/Facebook clean card (view type 40): the package, its scan figures and the
 * listener of its buttons. The list shows it once a result is bound.
 */
public class AppCleanResultItem extends CardItem {
    public static final int VIEW_TYPE = 40;

    public String packageName;
    public CardActionListener scanInfo;
    public CharSequence summary;
    /** The card icon's drawable resource. */
    public int badgeCount;
    public long junkSize;
    public int processCount;
    public long cacheSize;

    private boolean hasResult;

    public void bindResult(boolean hasResult) {
        this.hasResult = hasResult;
    }

    public void bindResult(BoostProgressCalculator.BoostProgressResult result) {
        junkSize = result.junkSize;
        processCount = result.processCount;
        cacheSize = result.cacheSize;
        hasResult = true;
    }

    @Override
    public boolean isSelected() {
        return hasResult;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
