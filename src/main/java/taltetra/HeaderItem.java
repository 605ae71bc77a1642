package taltetra;

import android.view.View;

/**
 * The boost page header: RAM (first total, second used) and disk (third total, fourth used)
 * figures, the listeners of its entries, and whether its entrance has played (dismissed) or its
 * bubble pulses (expanded).
 */
public class HeaderItem extends CardItem {
    public static final int VIEW_TYPE = 41;

    public long firstTime;
    public long secondTime;
    public long thirdTime;
    public long fourthTime;
    public boolean dismissed;
    public boolean expanded;
    public View.OnClickListener primaryListener;
    public View.OnClickListener secondaryListener;
    public View.OnClickListener closeListener;
    public BoostCallback holderCallback;

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    public interface BoostCallback {
        void onBoost(BoostCard card);
    }
}
