/*
 * Shows the antivirus scan result as a RecyclerView of cards, rebuilt on every onResume. reload
 * reads the stored threat records, sorts them and builds the rows in order. First comes the status
 * header. If there are threats, a group card and one ThreatItem per record follow. If real-time
 * protection is still needed, a second group card and the advice row come last. Each row's view
 * type picks its holder. Actions on a threat (uninstall, delete, ignore) and on the advice change
 * stored state and then reload, so the list follows storage after each action.
 */
package com.antivirus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.albeno.av.R;
import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.lib.db.abnormal.AbnormalRecordDao;
import com.albeno.av.lib.helper.AvInfoComparator;
import com.albeno.av.lib.helper.ProtectionHelper;
import com.albeno.av.ui.activity.AvFastScanActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taltetra.AppContextHolder;
import taltetra.AvGroupCard;
import taltetra.AvHeaderCard;
import taltetra.BaseViewHolder;
import taltetra.CardItem;
import taltetra.CardType;
import taltetra.ClickableListItem;
import taltetra.ProgressItem;
import taltetra.SafetyAdviceViewHolder;
import taltetra.SignatureWhitelist;
import taltetra.ValueItem;

/**
 * The antivirus result: the state header, then the malware group with one row per unresolved
 * threat. A threat can be uninstalled (an app) or deleted (an apk file), or ignored: its signature
 * joins the whitelist, so later scans pass it. While real-time protection is off, a safety advice
 * offers to turn it on (or to stop advising it).
 */
public class AntiVirusResultActivity extends Activity implements ProgressItem.ProgressListener,
        ClickableListItem.Listener {

    public static final String EXTRA_SOURCE = "extra_source";

    /** The page that opened the result: "full_scan", "fast_scan" or "home". */
    public static String source = "";

    /**
     * Must differ from the ProgressItem, ValueItem and ClickableListItem VIEW_TYPE values, since
     * the adapter's switch sends it to the default branch, which builds a ThreatHolder.
     */
    private static final int TYPE_THREAT = 3;

    private final List<CardType> items = new ArrayList<>();
    private final List<AvInfo> threats = new ArrayList<>();
    private RecyclerView listView;

    /**
     * Callers that give no source are recorded as opening from home.
     */
    public static void start(Activity activity) {
        start(activity, "home");
    }

    public static void start(Activity activity, String source) {
        Intent intent = new Intent(activity, AntiVirusResultActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContextHolder.init(this);
        String source = getIntent().getStringExtra(EXTRA_SOURCE);
        // A missing extra is stored as an empty string rather than null. The field is static, so
        // the value outlives this activity and is overwritten by the next one created.
        AntiVirusResultActivity.source = source != null ? source : "";
        setContentView(R.layout.activity_av_result);
        listView = (RecyclerView) findViewById(R.id.av_result_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume re-reads the records after the user returns from another
        // screen, such as the system uninstall screen.
        reload();
    }

    private void reload() {
        ThreatCounter.getCount(this);
        threats.clear();
        // The records are copied into threats; the group card's count provider reads
        // threats.size() when asked, so the count follows this list.
        threats.addAll(new AbnormalRecordDao(this).getAll());
        Collections.sort(threats, new AvInfoComparator());
        items.clear();
        ProgressItem header = new ProgressItem();
        // The header reports status changes through onStatusChanged and clicks through
        // onHeaderClick.
        header.callback = this;
        items.add(header);
        if (!threats.isEmpty()) {
            items.add(new ValueItem(1, new ValueItem.ValueProvider() {
                @Override
                public int getCount(int which) {
                    return threats.size();
                }
            }));
            for (AvInfo info : threats) {
                items.add(new ThreatItem(info));
            }
        }
        if (ProtectionHelper.needsRealTimeProtection(this)) {
            items.add(new ValueItem(3, new ValueItem.ValueProvider() {
                @Override
                public int getCount(int which) {
                    return 1;
                }
            }));
            // The advice row sends its menu and enable clicks back to onMenuClick and
            // onEnableClick.
            ClickableListItem advice = new ClickableListItem();
            advice.listener = this;
            items.add(advice);
        }
        // A full refresh is used because the position of every row can shift as threats or the
        // advice come and go.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStatusChanged(int status, int backgroundRes, int settingBackgroundRes, int colorRes, boolean visible) {
        // Only the background resource is used; the other reported values are ignored here.
        listView.setBackgroundResource(backgroundRes);
    }

    @Override
    public void onHeaderClick() {
        // Starts a fast scan and finishes this result page.
        AvFastScanActivity.start(this, "AntivirusResult");
        finish();
    }

    @Override
    public void onMenuClick(ClickableListItem item, View menu) {
        // The ignore choice is saved and the rows are rebuilt, so needsRealTimeProtection decides
        // again whether the advice rows appear.
        ProtectionHelper.setIgnoreSafetyAdvice(this, true);
        reload();
    }

    @Override
    public void onEnableClick(ClickableListItem item) {
        // Turning protection on and rebuilding lets needsRealTimeProtection decide again whether
        // the advice rows are still shown.
        ProtectionHelper.setRealTimeProtection(this, true);
        reload();
    }

    void uninstall(AvInfo info) {
        // Installed apps (installed == 1) go to the system uninstall screen. The record is not
        // removed here; the list changes only on the reload at the next resume.
        if (info.installed == 1) {
            startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + info.packageName)));
        } else if (info.filePath != null && new File(info.filePath).delete()) {
            new AbnormalRecordDao(this).remove(info);
            reload();
        }
    }

    void ignore(AvInfo info) {
        // The signature joins the whitelist before the record is removed, so later scans pass it
        // even though this record is gone.
        SignatureWhitelist.add(this, info.signatureHash, info.packageName);
        new AbnormalRecordDao(this).remove(info);
        reload();
    }

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getViewType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            switch (viewType) {
                case ProgressItem.VIEW_TYPE:
                    return new AvHeaderCard(context, inflater.inflate(R.layout.layout_av_header_card, parent, false));
                case ValueItem.VIEW_TYPE:
                    return new AvGroupCard(context, inflater.inflate(R.layout.layout_av_group_card, parent, false));
                case ClickableListItem.VIEW_TYPE:
                    return new SafetyAdviceViewHolder(context, inflater.inflate(R.layout.layout_av_safety_advice_item, parent, false));
                default:
                    // Every type without its own case, including TYPE_THREAT, gets a threat row.
                    return new ThreatHolder(inflater.inflate(R.layout.layout_av_result_threat_item, parent, false));
            }
        }

        // Every holder made above is cast to BaseViewHolder here, so each holder type must belong
        // to that hierarchy or binding throws.
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((BaseViewHolder) holder).bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    /**
     * Carries one stored record into the list; its view type routes it to ThreatHolder.
     */
    static class ThreatItem extends CardItem {
        final AvInfo info;

        ThreatItem(AvInfo info) {
            this.info = info;
        }

        @Override
        public int getViewType() {
            return TYPE_THREAT;
        }
    }

    class ThreatHolder extends BaseViewHolder implements View.OnClickListener {
        private final TextView name;
        private final TextView virus;
        private final TextView desc;
        private final Button uninstall;
        /**
         * Set on each bind, so the buttons act on the record this recycled holder currently shows.
         */
        private AvInfo info;

        ThreatHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.av_threat_name);
            virus = (TextView) view.findViewById(R.id.av_threat_virus);
            desc = (TextView) view.findViewById(R.id.av_threat_desc);
            uninstall = (Button) view.findViewById(R.id.av_threat_uninstall);
            uninstall.setOnClickListener(this);
            view.findViewById(R.id.av_threat_ignore).setOnClickListener(this);
        }

        @Override
        public void bind(CardItem item) {
            info = ((ThreatItem) item).info;
            // Falls back to the package name when no sample name is stored.
            name.setText(info.sampleName != null ? info.sampleName : info.packageName);
            virus.setText(info.virusName);
            desc.setText(info.actDesc);
            desc.setVisibility(info.actDesc == null ? View.GONE : View.VISIBLE);
            // The label follows the same test as uninstall(): installed apps show uninstall and
            // files show delete.
            uninstall.setText(info.installed == 1 ? R.string.av_result_uninstall : R.string.av_result_delete);
        }

        @Override
        public void onClick(View v) {
            // Only the uninstall button and the ignore view have this listener, so any other click
            // means ignore.
            if (v.getId() == R.id.av_threat_uninstall) {
                uninstall(info);
            } else {
                ignore(info);
            }
        }
    }
}
