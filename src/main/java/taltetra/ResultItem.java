package taltetra;

/**
 * A styled boost card (BoostCardHolder): its texts, and colours, sizes and resources that the
 * holder reads from the numeric fields (0 keeps the holder's default).
 */
public class ResultItem extends CardItem {
    public static final int VIEW_TYPE = 51;

    public int backgroundRes;
    public CharSequence title;
    public CharSequence summary;
    public CharSequence detail;
    public int iconRes;
    public int color;
    public int count;
    public int paddingTop;
    public int paddingBottom;
    public int marginTop;
    public int marginBottom;
    public boolean dismissible;
    public boolean highlighted;
    public Action action;

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    public interface Action {
        void onItemClick(int position, ResultItem item);

        void onActionClick(int position, ResultItem item);
    }
}
