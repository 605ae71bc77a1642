/*
 * Hosts a feature's result page: a header and a list holding at most one card. onCreate binds the
 * views, then calls parseIntent, handleIntent, showResultTitle, initResultText and loadCards in
 * that order. This lets a subclass read its intent before the header and card are filled.
 * loadCards asks ResultDataManager for one card and sets this activity as the card's listener. A
 * tap reaches openCardFeature with the card's type, which opens another feature or switches a
 * setting and then closes the page.
 */
package com.albeno.security.pro.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albeno.security.pro.app.ResultDataManager;
import com.android.commonlib.CommonBaseActivity;
import com.apus.security.R;

import java.util.ArrayList;
import java.util.List;

import taltetra.BaseHolder;
import taltetra.BlockPrefs2;
import taltetra.PrefsUtils;
import taltetra.RecyclerItem;
import taltetra.ResultViewHolderFactory;

/**
 * The result page a feature ends on (its RESULT_TYPE, e.g. 303 junk, 308 notification clean):
 * a header with the feature's result, then the next card ResultDataManager picks for this page,
 * which leads to another feature. Feature pages override the header hooks.
 */
public class CommonResultNewActivity extends CommonBaseActivity implements RecyclerItem.ItemClickListener {
    /**
     * Extra key for the page's result type. It is read by getResultType and by the transition that
     * chooses which result page to open.
     */
    public static final String EXTRA_RESULT_TYPE = "RESULT_TYPE";

    protected TextView titleView;
    protected TextView subTitleView;
    protected TextView descView;
    protected RecyclerView cardListView;
    /**
     * Backing list for CardAdapter. loadCards replaces its contents and then notifies the adapter.
     */
    protected final List<RecyclerItem> cards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_result_new);
        setStatusBarColor(getResources().getColor(R.color.common_result_bg));
        titleView = (TextView) findViewById(R.id.common_result_title);
        subTitleView = (TextView) findViewById(R.id.common_result_subtitle);
        descView = (TextView) findViewById(R.id.common_result_desc);
        findViewById(R.id.common_result_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cardListView = (RecyclerView) findViewById(R.id.common_result_cards);
        cardListView.setLayoutManager(new LinearLayoutManager(this));
        cardListView.setAdapter(new CardAdapter());

        // Subclass hooks run before any text or card is set, so what they read from the intent can
        // shape the header and the card choice.
        parseIntent(getIntent());
        handleIntent(getIntent());
        showResultTitle();
        initResultText();
        loadCards();
    }

    /** The page's RESULT_TYPE; feature pages return their own. */
    protected int getResultType() {
        // -1 when the intent has no RESULT_TYPE. That value is still passed to ResultDataManager.
        return getIntent().getIntExtra(EXTRA_RESULT_TYPE, -1);
    }

    protected void parseIntent(Intent intent) {
    }

    protected void handleIntent(Intent intent) {
    }

    /** Shows the title and subtitle the transition page passed on. */
    public void showResultTitle() {
        Bundle extras = getIntent().getExtras();
        // The header texts arrive as extras copied forward by the transition page. With no extras
        // both are null and the views show empty text.
        String title = extras == null ? null : extras.getString(CommonTransitionNewActivity.EXTRA_BOTTOM_TITLE);
        String content = extras == null ? null : extras.getString(CommonTransitionNewActivity.EXTRA_BOTTOM_CONTENT);
        titleView.setText(title);
        subTitleView.setText(content);
        // Hidden when the content is null or empty, so a result with only a title leaves no blank
        // line.
        subTitleView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public void initResultText() {
    }

    /** Asks ResultDataManager for this page's next card and shows it. */
    protected void loadCards() {
        // Cleared first, so a second call replaces the card instead of adding one.
        cards.clear();
        RecyclerItem card = ResultDataManager.getInstance().nextResultCard(this, getResultType());
        if (card != null) {
            // Without this the card's taps would not reach onItemClick.
            card.listener = this;
            cards.add(card);
        }
        cardListView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onItemClick(RecyclerItem item) {
        // The card's type doubles as the feature number used by openCardFeature.
        openCardFeature(item.getType());
    }

    /**
     * Opens the feature a card offers (the pages the notification scenes open for the same
     * features, named here so the result page does not load them all); the charging and call
     * assistants are switched on in place.
     */
    protected void openCardFeature(int cardType) {
        // A null page means there is no screen to start. Types 4 and 9 only change a setting, and
        // unknown types change nothing, but all of them still close the page.
        String page = null;
        Intent intent = new Intent();
        switch (cardType) {
            case 1:
                page = "com.albeno.av.ui.activity.AvFastScanActivity";
                break;
            case 2:
                page = "com.lib.notification.history.NCIntroActivity";
                break;
            case 3:
                page = "com.selritec.cache.scanner.base.RubbishScanningActivity";
                break;
            case 4:
                BlockPrefs2.setBlockCallRemind(this, true);
                BlockPrefs2.setBlockCallRemindSetting(this, true);
                break;
            case 5:
            case 6:
                page = "com.selritec.cache.AppCleanActivity";
                // Types 5 and 6 open the same cleaner screen, and only the package extra tells it
                // which app to clean.
                intent.putExtra("extra_key_app_clean_package", cardType == 5 ? "com.whatsapp" : "com.facebook.katana");
                break;
            case 7:
                page = "com.doit.aar.applock.activity.AppLockIntroActivity";
                break;
            case 8:
                page = "com.albeno.security.pro.cpu.ui.CpuScanActivity";
                break;
            case 9:
                PrefsUtils.setInt(this, "key_discharge_open", 1);
                break;
            case 10:
                page = "com.albeno.security.pro.ui.NotificationBoostActivity";
                break;
            case 11:
                page = "com.lib.notification.ns.NotifySecurityIntroActivity";
                break;
            default:
                break;
        }
        if (page != null) {
            intent.setClassName(this, page);
            // Tags the opened screen with the result page as its source.
            intent.putExtra("key_statistic_constants_from_source", "ResultPage");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When the named class cannot be started, the method returns before finish(), so
                // the user stays on the result page.
                return;
            }
        }
        // Runs after a successful start or an in-place switch, closing the result page.
        finish();
    }

    private class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // The card's type is its view type, so ResultViewHolderFactory builds the matching
            // holder.
            return cards.get(position).getType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return ResultViewHolderFactory.createViewHolder(CommonResultNewActivity.this, parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((BaseHolder) holder).bind(cards.get(position));
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }
}
