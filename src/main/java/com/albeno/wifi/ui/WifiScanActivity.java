/*
 * Checks the current connection through ConnectivityManager and WifiManager and lists the result
 * as one header card followed by one card per risk found. onCreate only connects the list to an
 * adapter that reads the shared cards list on each bind. onResume runs the check and rebuilds that
 * list from scratch before notifying the adapter, so coming back from the Wi-Fi settings shows
 * fresh results. At most two risk cards appear, because the sign-in risk and the no-Internet risk
 * exclude each other.
 */
package com.albeno.wifi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.apus.security.R;

import java.util.ArrayList;
import java.util.List;

import taltetra.BaseViewHolder;
import taltetra.CardType;
import taltetra.CardWithDetails;
import taltetra.CardActionListener;
import taltetra.WifiAbnormalViewHolder;
import taltetra.WifiHeaderItem;
import taltetra.WifiRiskyViewHolder;

/**
 * The Wi-Fi check of the connected network: a header with the number of risks and the network's
 * name, then a card per risk (66 the network wants a sign-in, 67 it is not encrypted, 68 it does
 * not reach the Internet). Each card, and the header, leads to the Wi-Fi settings. The check
 * runs again whenever the page comes back.
 */
public class WifiScanActivity extends Activity {

    public static final int RISK_LOGIN = 66;
    public static final int RISK_UNENCRYPTED = 67;
    public static final int RISK_NO_NET = 68;

    private final List<CardType> cards = new ArrayList<>();
    private RecyclerView.Adapter<BaseViewHolder> adapter;

    /**
     * A context that is not an Activity has no task to start the page into, so it needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, String from) {
        Intent intent = new Intent(context, WifiScanActivity.class);
        intent.putExtra("from", from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_scan);
        adapter = new RecyclerView.Adapter<BaseViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // Each card supplies its own view type, so the header and the risk cards can share
                // one list.
                return cards.get(position).getViewType();
            }

            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // The header's view type gets the abnormal-header layout; every other view type
                // falls through to the risk card layout.
                if (viewType == WifiHeaderItem.VIEW_TYPE) {
                    return new WifiAbnormalViewHolder(WifiScanActivity.this,
                            inflater.inflate(R.layout.layout_wifi_abnormal_header, parent, false));
                }
                return new WifiRiskyViewHolder(inflater.inflate(R.layout.layout_wifi_risky_card, parent, false));
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                holder.bind(cards.get(position));
            }

            @Override
            public int getItemCount() {
                return cards.size();
            }
        };
        RecyclerView list = (RecyclerView) findViewById(R.id.wifi_scan_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header and every card share this one action, which ignores the position and item it
        // receives.
        CardActionListener toSettings = new CardActionListener() {
            @Override
            public void onAction(int position, CardType item) {
                try {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } catch (Exception e) {
                    // a ROM without the Wi-Fi settings page
                }
            }
        };
        // Risks are found before cards is cleared, so the list is emptied and refilled in one pass
        // just before notifyDataSetChanged.
        List<Integer> risks = findRisks(this);
        cards.clear();
        WifiHeaderItem header = new WifiHeaderItem();
        // The header count equals the number of risk cards that follow, from 0 to 2.
        header.count = risks.size();
        header.title = getSsid(this);
        header.action = toSettings;
        cards.add(header);
        for (int risk : risks) {
            cards.add(createCard(risk, toSettings));
        }
        adapter.notifyDataSetChanged();
    }

    private CardWithDetails createCard(int risk, CardActionListener action) {
        // The card is keyed by its risk code; its summary starts as the switch-network action, and
        // only the sign-in risk replaces it.
        CardWithDetails card = new CardWithDetails(risk);
        card.action = action;
        card.summary = getString(R.string.wifi_risk_action_switch);
        switch (risk) {
            case RISK_LOGIN:
                card.level = R.drawable.wifi_risk_login;
                card.title = getString(R.string.wifi_risk_login_title);
                card.subtitle = getString(R.string.wifi_risk_login_desc);
                card.message = getString(R.string.wifi_risk_login_advice);
                card.summary = getString(R.string.wifi_risk_action_login);
                break;
            case RISK_UNENCRYPTED:
                card.level = R.drawable.wifi_risk_threat;
                card.title = getString(R.string.wifi_risk_open_title);
                card.subtitle = getString(R.string.wifi_risk_open_desc);
                card.message = getString(R.string.wifi_risk_open_advice);
                break;
            // Covers RISK_NO_NET as well as any other code.
            default:
                card.level = R.drawable.wifi_risk_nonet;
                card.title = getString(R.string.wifi_risk_nonet_title);
                card.subtitle = getString(R.string.wifi_risk_nonet_desc);
                card.message = getString(R.string.wifi_risk_nonet_advice);
                break;
        }
        return card;
    }

    /**
     * The risks of the active network: a captive portal asks for a sign-in (and so can't be
     * validated yet); otherwise a network the system could not validate has no Internet. An open
     * network is unencrypted.
     */
    private static List<Integer> findRisks(Context context) {
        List<Integer> risks = new ArrayList<>();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        // A captive portal takes precedence over the validation test, so a network that is both
        // unvalidated and behind a portal gets RISK_LOGIN only.
        if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)) {
            risks.add(RISK_LOGIN);
        } else if (caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            risks.add(RISK_NO_NET);
        }
        // Checked separately from the other two, so an open captive-portal network yields two
        // cards: RISK_LOGIN and then RISK_UNENCRYPTED.
        if (isOpenNetwork(context)) {
            risks.add(RISK_UNENCRYPTED);
        }
        return risks;
    }

    /**
     * From Android 12 the connection tells its security type; before, or while it is unknown, the
     * scan result of the connected access point does (which needs the location permission).
     */
    private static boolean isOpenNetwork(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info != null && Build.VERSION.SDK_INT >= 31
                && info.getCurrentSecurityType() != WifiInfo.SECURITY_TYPE_UNKNOWN) {
            return info.getCurrentSecurityType() == WifiInfo.SECURITY_TYPE_OPEN;
        }
        ScanResult current = getCurrentScanResult(wm, info);
        // When no matching scan result is found, for instance without the location permission, the
        // network counts as not open.
        return current != null && !isEncrypted(current.capabilities);
    }

    /** Scan result capabilities without WEP/WPA/EAP/SAE/OWE: an open network. */
    private static boolean isEncrypted(String capabilities) {
        // Null capabilities count as unencrypted, so a matched scan result without them is
        // reported as open.
        if (capabilities == null) {
            return false;
        }
        // Matching is by substring: "[WPA2-PSK-CCMP][ESS]" contains PSK and counts as encrypted,
        // while "[ESS]" matches none of them and counts as open.
        for (String security : new String[]{"WEP", "PSK", "EAP", "SAE", "OWE"}) {
            if (capabilities.contains(security)) {
                return true;
            }
        }
        return false;
    }

    private static ScanResult getCurrentScanResult(WifiManager wm, WifiInfo info) {
        // Without a BSSID there is nothing to match against, so no scan result is returned.
        if (info == null || info.getBSSID() == null) {
            return null;
        }
        try {
            for (ScanResult result : wm.getScanResults()) {
                // The comparison ignores case, so "AA:bb:cc:dd:ee:ff" matches "aa:BB:CC:dd:ee:FF";
                // the first matching entry wins.
                if (info.getBSSID().equalsIgnoreCase(result.BSSID)) {
                    return result;
                }
            }
        } catch (SecurityException e) {
            // scan results need the location permission
        }
        return null;
    }

    private static String getSsid(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // An empty name, or the system's unknown-SSID placeholder, is replaced by the localized
        // unknown-network text.
        if (TextUtils.isEmpty(ssid) || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return context.getString(R.string.wifi_unknown_name);
        }
        // The connection info gives names wrapped in double quotes, so "MyWifi" in quotes becomes
        // MyWifi; any quote characters inside the name are removed as well.
        return ssid.replace("\"", "");
    }
}
