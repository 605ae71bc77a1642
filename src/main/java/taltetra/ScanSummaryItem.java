package taltetra;

/**
 * A feature card: its image (count is a drawable resource), title, description (subtitle),
 * button text (summary) and the listener of its taps.
 */
public class ScanSummaryItem extends CardItem {
    public static final int VIEW_TYPE = 56;

    public int count;
    public CharSequence title;
    public CharSequence subtitle;
    public CharSequence summary;
    public FeatureCardViewHolder.OnFeatureClickListener resultCallback;

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
