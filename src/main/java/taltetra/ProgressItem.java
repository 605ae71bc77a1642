package taltetra;

/**
 * The header card of a feature page; its holder reports the state it shows to the callback.
 */
public class ProgressItem extends CardItem {

    public static final int VIEW_TYPE = 1;

    public ProgressListener callback;

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    public interface ProgressListener {

        void onStatusChanged(int status, int backgroundRes, int settingBackgroundRes, int colorRes, boolean visible);

        void onHeaderClick();
    }
}
