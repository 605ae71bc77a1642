/*
 * Builds the about screen from four typed rows and dispatches taps on them. onCreate creates one
 * AboutUsItem per type and registers the activity as each item's click listener. The anonymous
 * adapter turns each item's type into its view type, so AboutUsViewHolderFactory picks the holder
 * for that row. A tap comes back through onItemClick, which switches on the same type to open a
 * URL, the social page or the feedback screen.
 */
package com.albeno.security.pro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albeno.global.utils.BrowserUtils;
import com.albeno.security.pro.feedback.FeedbackActivity;
import com.albeno.security.pro.util.FacebookPageHelper;
import com.android.commonlib.CommonBaseActivity;
import com.apus.security.R;

import java.util.ArrayList;
import java.util.List;

import taltetra.AboutUsItem;
import taltetra.AboutUsViewHolder;
import taltetra.AboutUsViewHolderFactory;
import taltetra.BaseHolder;
import taltetra.EventTracker;

/**
 * The about page: the app's name and version, then its rows: privacy policy (1), website (2),
 * Facebook page (3) and feedback (4). newIntent's type says where the page was opened from.
 */
public class AboutActivity extends CommonBaseActivity implements AboutUsViewHolder.ItemClickListener {
    /**
     * Key under which newIntent stores the caller's source type. onCreate reads it back only for
     * the page-show event.
     */
    public static final String EXTRA_FROM = "extra_from";
    public static final String PRIVACY_POLICY_URL = "http://policy.example/privacy/privacy.html";
    static final String WEBSITE_URL = "http://policy.example/";

    /**
     * Filled once in onCreate and read by the adapter. Its order is the on-screen order of the
     * rows.
     */
    private final List<AboutUsItem> items = new ArrayList<>();

    public static Intent newIntent(Context context, int type) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.putExtra(EXTRA_FROM, type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setStatusBarColor(getResources().getColor(R.color.common_result_bg));
        findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.about_version)).setText(getVersionName());
        // Types 1 to 4 in ascending order, so the rows always appear in that order. Each type also
        // keys the holder choice and the click action.
        for (int type = 1; type <= 4; type++) {
            AboutUsItem item = new AboutUsItem(type);
            item.listener = this;
            items.add(item);
        }
        RecyclerView list = (RecyclerView) findViewById(R.id.about_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // Returning the item's type makes the type the view type, so rows of different
                // kinds get their own holders.
                return items.get(position).getType();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return AboutUsViewHolderFactory.createViewHolder(AboutActivity.this, parent, viewType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((BaseHolder) holder).bind(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        // Logs the page show with the source type, or 0 when the intent carried none.
        EventTracker.logPageShow("AboutPage", "Activity", getIntent().getIntExtra(EXTRA_FROM, 0));
    }

    private String getVersionName() {
        try {
            // An empty string on any failure leaves the version label blank instead of crashing
            // the screen.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onItemClick(AboutUsItem item) {
        // Same numbering as the loop in onCreate. A type outside 1 to 4 does nothing.
        switch (item.getType()) {
            case 1:
                BrowserUtils.openUrl(this, PRIVACY_POLICY_URL);
                break;
            case 2:
                BrowserUtils.openUrl(this, WEBSITE_URL);
                break;
            case 3:
                FacebookPageHelper.openLikePage(this);
                break;
            case 4:
                FeedbackActivity.start(this);
                break;
            default:
                break;
        }
    }
}
