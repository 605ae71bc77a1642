/*
 * Privacy-protection screen: one PrivacyItem per entry of TYPES, shown through PrivacyItemFactory
 * holders, with this activity as every item's action listener. A row's action is dispatched on its
 * type to the screen for that protection, and all rows are rebound when the user returns to this
 * screen.
 */
package com.protect.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.albeno.av.ui.activity.AvFastScanActivity;
import com.albeno.security.pro.ui.NotificationBoostActivity;
import com.albeno.security.pro.ui.SafeBrowserGuideActivity;
import com.apus.security.R;
import com.apus.taskmanager.processclear.ProcessMonitor;
import com.doit.aar.applock.activity.AppLockPasswordActivity;
import com.lib.notification.NotificationEntrance;

import java.util.ArrayList;
import java.util.List;

import taltetra.BaseHolder;
import taltetra.BrowserLauncher;
import taltetra.PrivacyItem;
import taltetra.PrivacyItemFactory;
import taltetra.PrivacyItemHolder;
import taltetra.SharedPrefHelper;

/**
 * Privacy protect: one PrivacyItemFactory row per protection (antivirus, browser, message
 * security, app lock, self-wake, memory); a row's tap opens the screen that fixes it, and the rows
 * are re-checked when the user comes back.
 */
public class PrivacyProtectActivity extends Activity implements PrivacyItemHolder.ItemActionListener {

    public static final String EXTRA_FROM = "extra_from";

    /**
     * Row order on screen; each value is a PrivacyItem type and the key used by onItemAction's
     * switch.
     */
    private static final int[] TYPES = {2, 1, 5, 4, 3, 6};

    private final List<PrivacyItem> items = new ArrayList<>();
    /**
     * Kept as a field so onRestart can rebind the rows.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static void start(Context context, String from) {
        Intent intent = new Intent(context, PrivacyProtectActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        // A non-activity context cannot start an activity without a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_protect);
        for (int type : TYPES) {
            // Each item gets this activity so its holder can report taps through onItemAction.
            items.add(new PrivacyItem(type, this));
        }
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // The item's type is the view type, so the factory builds the matching holder for
                // each row.
                return items.get(position).type;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return PrivacyItemFactory.createItemHolder(PrivacyProtectActivity.this, parent, viewType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((BaseHolder) holder).bind(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        RecyclerView list = (RecyclerView) findViewById(R.id.privacy_protect_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebinding every row lets each one re-check its state after the user returns from a fix
        // screen.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemAction(PrivacyItem item) {
        // Types follow TYPES: 2 scan, 1 browser, 5 message security, 4 app lock, 3 usage-access
        // settings, 6 boost.
        switch (item.type) {
            case 1:
                // as the drawer's browser row: the guide until it has been seen once
                if (SharedPrefHelper.getBoolean("shared_name_safe_browser", getApplicationContext(), "isFirstTimeGuidance", true)) {
                    startActivity(new Intent(this, SafeBrowserGuideActivity.class));
                } else {
                    BrowserLauncher.openBrowser(this, "isFromSecurity");
                }
                break;
            case 2:
                AvFastScanActivity.start(this, "PrivacyProtect");
                break;
            case 3:
                try {
                    startActivity(ProcessMonitor.getSettingsIntent());
                } catch (Exception e) {
                    // a ROM without the usage-access page
                }
                break;
            case 4:
                AppLockPasswordActivity.start(this);
                break;
            case 5:
                NotificationEntrance.startMessageSecurity(this);
                break;
            case 6:
                startActivity(new Intent(this, NotificationBoostActivity.class));
                break;
            // An unknown type does nothing.
            default:
                break;
        }
    }
}
