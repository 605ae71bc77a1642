/*
 * Builds the privacy dashboard list from MenuItemsFactory and draws it with its own adapter,
 * keeping every row in the shared items list. Each tap comes back to this activity through one of
 * its three listener interfaces. Option and consent rows flip the stored consent and rebuild the
 * whole list. Action rows clear web data or open the privacy policy, and the more row opens
 * feedback. A setting row finds its option by scanning upward with optionOf, so the order of the
 * factory's list decides which option a row toggles.
 */
package com.albeno.security.pro.ui.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.widget.TextView;
import android.widget.Toast;

import com.albeno.global.utils.BrowserUtils;
import com.albeno.security.pro.R;
import com.albeno.security.pro.app.MenuItemsFactory;
import com.albeno.security.pro.feedback.FeedbackActivity;
import com.albeno.security.pro.ui.AboutActivity;
import com.albeno.security.pro.ui.SwitchButton;
import com.android.commonlib.CommonBaseActivity;
import com.android.commonlib.recycler.ListItem;

import java.util.ArrayList;
import java.util.List;

import taltetra.ActionItem;
import taltetra.DividerItem;
import taltetra.GdprUtils;
import taltetra.MoreItem;
import taltetra.OptionItem;
import taltetra.SettingItem;
import taltetra.TitleItem;

/**
 * The privacy dashboard (from the settings' dashboard row): the kinds of data the app may use,
 * each with the user's choice, which a tap on its row turns over; then clearing the web data,
 * the privacy policy, and feedback to manage more data.
 */
public class EUDashBoardActivity extends CommonBaseActivity implements OptionItem.Listener,
        ActionItem.Listener, MoreItem.Listener {
    /**
     * Shared by reload, optionOf and the adapter. Its order is the on-screen order, and every
     * rebuild replaces all of its content.
     */
    final List<ListItem> items = new ArrayList<>();
    private RecyclerView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.results_activity_dashboard);
        setStatusBarColor(getResources().getColor(R.color.common_result_bg));
        findViewById(R.id.results_dashboard_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (RecyclerView) findViewById(R.id.results_dashboard_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(new DashboardAdapter());
        // Runs only after the adapter is set, because reload calls notifyDataSetChanged on it.
        reload();
    }

    private void reload() {
        // Clearing first means a rebuild never leaves rows from the previous build behind. The
        // adapter is then told of the whole change at once rather than row by row.
        items.clear();
        // Passes this activity in every argument, both as the context and as the listener the rows
        // call back.
        items.addAll(MenuItemsFactory.buildMenuItems(this, this, this, this));
        listView.getAdapter().notifyDataSetChanged();
    }

    /** The consent row of a kind of data follows its option row. */
    @Override
    public void onOptionClick(OptionItem item) {
        // Consent for the row's tag counts as false while none is stored, so the first tap grants
        // it. The list is then built again so the rows are made after the change.
        GdprUtils.setConsent(this, item.tag, !GdprUtils.hasConsent(this, item.tag, false));
        reload();
    }

    @Override
    public void onActionClick(ActionItem item) {
        if ("ClearWebData".equals(item.tag)) {
            // The null callback means nothing waits for the cookie removal. Cookies and web
            // storage are both cleared before the toast shows. Tags other than the two handled
            // here do nothing.
            CookieManager.getInstance().removeAllCookies(null);
            WebStorage.getInstance().deleteAllData();
            Toast.makeText(this, R.string.results_gdpr_web_data_cleared, Toast.LENGTH_SHORT).show();
        } else if ("PersonalInfo".equals(item.tag)) {
            BrowserUtils.openUrl(this, AboutActivity.PRIVACY_POLICY_URL);
        }
    }

    @Override
    public void onMoreClick(MoreItem item) {
        FeedbackActivity.start(this);
    }

    /** The option row just before a consent row: a tap on either turns the choice over. */
    private OptionItem optionOf(int position) {
        // The scan starts at position itself, so an option row returns itself. A row above every
        // option row gets null.
        for (int i = position; i >= 0; i--) {
            if (items.get(i) instanceof OptionItem) {
                return (OptionItem) items.get(i);
            }
        }
        return null;
    }

    private class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return items.get(position).getType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // A divider is a bare view 8dp tall, for example 16px at density 2.0. It has no title
            // child, which is how onBindViewHolder knows to skip it.
            if (viewType == DividerItem.TYPE) {
                view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                                getResources().getDisplayMetrics())));
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.results_dashboard_row, parent, false);
            }
            // A plain holder is enough, since binding looks up the row's views by id each time.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ListItem item = items.get(position);
            TextView title = (TextView) holder.itemView.findViewById(R.id.results_dashboard_row_title);
            // Only the divider view lacks the title, so dividers stop here with no text and no
            // listener.
            if (title == null) {
                return;
            }
            SwitchButton state = (SwitchButton) holder.itemView.findViewById(R.id.results_dashboard_row_switch);
            // Only consent rows show the switch and use the smaller 13sp text. All other rows use
            // 15sp text with the switch gone.
            state.setVisibility(item.getType() == GdprUtils.TYPE_CONSENT ? View.VISIBLE : View.GONE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getType() == GdprUtils.TYPE_CONSENT ? 13 : 15);
            // For an option row this is the row itself. For a setting row it is the nearest option
            // row above it, so both rows share one toggle.
            final OptionItem option = optionOf(position);
            View.OnClickListener click = null;
            if (item instanceof TitleItem) {
                title.setText(((TitleItem) item).title);
            } else if (item instanceof OptionItem) {
                title.setText(option.title);
            } else if (item instanceof SettingItem) {
                title.setText(((SettingItem) item).title);
                // The switch is set from the item on each bind, so a recycled row shows this row's
                // state and not the state of the row it showed before.
                state.setCheckedImmediately(((SettingItem) item).checked);
            } else if (item instanceof ActionItem) {
                title.setText(((ActionItem) item).title);
                click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ActionItem) item).listener.onActionClick((ActionItem) item);
                    }
                };
            } else if (item instanceof MoreItem) {
                title.setText(((MoreItem) item).title);
                click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MoreItem) item).listener.onMoreClick((MoreItem) item);
                    }
                };
            }
            // Replaces any listener set above. A tap on an option row, or on a setting row under
            // it, calls onOptionClick with the option, so both flip the same consent. A setting
            // row with no option above it gets no click.
            if ((item instanceof OptionItem || item instanceof SettingItem) && option != null) {
                click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        option.listener.onOptionClick(option);
                    }
                };
            }
            // Set on every bind, null included, so a recycled view does not keep the click of the
            // row it showed before. Title rows end up with no listener.
            holder.itemView.setOnClickListener(click);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
