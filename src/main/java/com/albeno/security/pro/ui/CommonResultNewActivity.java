package com.albeno.security.pro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albeno.security.pro.app.NotificationScene;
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
    public static final String EXTRA_RESULT_TYPE = "RESULT_TYPE";

    protected TextView titleView;
    protected TextView subTitleView;
    protected TextView descView;
    protected RecyclerView cardListView;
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

        parseIntent(getIntent());
        handleIntent(getIntent());
        showResultTitle();
        initResultText();
        loadCards();
    }

    /** The page's RESULT_TYPE; feature pages return their own. */
    protected int getResultType() {
        return getIntent().getIntExtra(EXTRA_RESULT_TYPE, -1);
    }

    protected void parseIntent(Intent intent) {
    }

    protected void handleIntent(Intent intent) {
    }

    /** Shows the title and subtitle the transition page passed on. */
    public void showResultTitle() {
        Bundle extras = getIntent().getExtras();
        String title = extras == null ? null : extras.getString(CommonTransitionNewActivity.EXTRA_BOTTOM_TITLE);
        String content = extras == null ? null : extras.getString(CommonTransitionNewActivity.EXTRA_BOTTOM_CONTENT);
        titleView.setText(title);
        subTitleView.setText(content);
        subTitleView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public void initResultText() {
    }

    /** Asks ResultDataManager for this page's next card and shows it. */
    protected void loadCards() {
        cards.clear();
        RecyclerItem card = ResultDataManager.getInstance().nextResultCard(this, getResultType());
        if (card != null) {
            card.listener = this;
            cards.add(card);
        }
        cardListView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onItemClick(RecyclerItem item) {
        openCardFeature(item.getType());
    }

    /**
     * Opens the feature a card offers; the charging and call assistants are switched on in place.
     */
    protected void openCardFeature(int cardType) {
        NotificationScene scene = new NotificationScene(getApplicationContext());
        Intent intent = null;
        String from = "ResultPage";
        switch (cardType) {
            case 1:
                intent = scene.getNoScanIntent(from);
                break;
            case 2:
                intent = scene.getNotificationCleanIntroIntent(this, from);
                break;
            case 3:
                intent = scene.getRubbishScanIntent(from);
                break;
            case 4:
                BlockPrefs2.setBlockCallRemind(this, true);
                BlockPrefs2.setBlockCallRemindSetting(this, true);
                break;
            case 5:
                intent = scene.getWhatsAppCleanIntent(from);
                break;
            case 6:
                intent = scene.getWhatsAppCleanIntent(from);
                intent.putExtra("extra_key_app_clean_package", "com.facebook.katana");
                break;
            case 7:
                intent = scene.getAppLockIntroIntent(from);
                break;
            case 8:
                intent = scene.getCpuCoolerIntent(this, from);
                break;
            case 9:
                PrefsUtils.setInt(this, "key_discharge_open", 1);
                break;
            case 10:
                intent = scene.getMemoryBoostIntent(this, from);
                break;
            case 11:
                intent = scene.getNotifySecurityIntroIntent(this, from);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }

    private class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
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
