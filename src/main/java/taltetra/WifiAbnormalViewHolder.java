/*
 * Header for a Wi-Fi scan result with two layouts chosen by data.count. With risks it shows the
 * count, the network name in the prominent view and the description. With none it shows the state
 * view and a name row. A click on either name view dispatches an action code and logs a tracking
 * event, both chosen by the same count test, and then passes the item to its action callback.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apus.security.R;

public class WifiAbnormalViewHolder extends BaseViewHolder implements View.OnClickListener{

    private Context context = null;
    private TextView countView;
    private TextView descView;
    private TextView wifiNameObviousView;
    private TextView stateView;
    private RelativeLayout wifiNameLayout;
    private TextView wifiNameView;
    private WifiHeaderItem data;

    public WifiAbnormalViewHolder(Context context , View itemView) {
        super(itemView);
        this.context = context;
        initViews(itemView);
    }

    private void initViews(View itemView) {
        // With a null item view no views are looked up and no listeners are attached.
        if (itemView == null) {
            return;
        }
        countView = (TextView) itemView.findViewById(R.id.tv_abnormal_count);
        descView = (TextView) itemView.findViewById(R.id.tv_abnormal_des);
        wifiNameObviousView = (TextView) itemView.findViewById(R.id.tv_wifi_name_obvious);
        stateView = (TextView) itemView.findViewById(R.id.tv_wifi_state);
        wifiNameLayout = (RelativeLayout) itemView.findViewById(R.id.rl_wifi_name);
        wifiNameView = (TextView) itemView.findViewById(R.id.tv_wifi_name);
        // Both name views share one listener, and only one of them is visible for a given count.
        wifiNameLayout.setOnClickListener(this);
        wifiNameObviousView.setOnClickListener(this);
    }


    @Override
    public void bind(CardType o) {
        if (o == null || !(o instanceof WifiHeaderItem)) {
            return;
        }

        data = (WifiHeaderItem) o;
        // For example, count 3 puts "3" in countView and the title in the prominent name view,
        // while count 0 puts the title in wifiNameView.
        boolean risky = data.count > 0;
        // Each state shows its own views and hides the other's, so a reused header follows it.
        countView.setVisibility(risky ? View.VISIBLE : View.GONE);
        wifiNameObviousView.setVisibility(risky ? View.VISIBLE : View.GONE);
        descView.setVisibility(risky ? View.VISIBLE : View.GONE);
        stateView.setVisibility(risky ? View.GONE : View.VISIBLE);
        wifiNameLayout.setVisibility(risky ? View.GONE : View.VISIBLE);
        if(risky){
            countView.setText(String.valueOf(data.count));
            wifiNameObviousView.setText(data.title);
        }else{
            wifiNameView.setText(data.title);
        }

    }

    @Override
    public void onClick(View v) {
        // Without a bound item or a callback a click does nothing: no dispatch, no logging.
        if (data == null || data.action == null) {
            return;
        }
        // This is the same count test as in bind, so the dispatched code and the logged page match
        // the layout on screen.
        if (data.count >0) {
            ActionDispatcher.dispatchAction(context , 10608 , 1);
            EventTracker.logEvent("WifiRiskyPage", "Wifi List", null);

        } else {
            ActionDispatcher.dispatchAction(context , 10601 , 1);
            EventTracker.logEvent("WifiScanerResultPage", "Wifi List", null);
        }
        // The callback runs only after the dispatch and the logging have finished.
        data.action.onActionClick(getAdapterPosition(), data);
    }
}
