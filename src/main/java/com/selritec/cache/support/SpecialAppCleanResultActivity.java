/*
 * Shows the result screen after a special-app clean, titled with the target app's label, and fills
 * it with a fixed sequence of cards. onCreate reads the target package from the intent first. It
 * then captures boost, device and checker state into inherited fields and sets up the list, and
 * only then calls initResultView and loadResultData for result type 306. buildCardList fills the
 * card list only while it is empty, and each card is added only when its factory returns non-null.
 * A config-driven chance decides whether the rate card comes second or last.
 */
package com.selritec.cache.support;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.batterysave.activity.BatterySaverActivity;
import com.albeno.av.R;
import com.albeno.global.utils.StorageKeyUtils;
import com.albeno.global.utils.ProbabilityChecker;
import com.albeno.security.pro.ui.CommonResultActivity;

import taltetra.ActionDispatcher;
import taltetra.AppLabelResolver;
import taltetra.AppStateChecker;
import taltetra.BatteryCardHolder;
import taltetra.BatteryTipItem;
import taltetra.BannerTextCardModel;
import taltetra.ConfigReader;
import taltetra.CardType;
import taltetra.DeviceStateHelper;
import taltetra.EventTracker;
import taltetra.MessageItem;
import taltetra.ProcessBoostHelper;
import taltetra.RecyclerListHelper;
import taltetra.ReviewCard;
import taltetra.RubbishResultItem;
import taltetra.ShareCardItem;
import taltetra.TextItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpecialAppCleanResultActivity extends CommonResultActivity implements View.OnClickListener {

    /**
     * Stays com.whatsapp unless the intent carries a non-empty package extra; it drives both the
     * title label and the header image.
     */
    private String targetPackage = "com.whatsapp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_clean);
        setThemeColor(getResources().getColor(com.ui.lib.R.color.color_main_bg_blue));
        this.titleView = (TextView) findViewById(org.solrirel.R.id.tv_title);
        // initResultView replaces this unformatted title once the app label is known.
        titleView.setText(R.string.app_clean_wa);
        context = getApplicationContext();
        // Must run before initResultView below, which formats the title from targetPackage.
        readIntentExtras();
        boostHelper = ProcessBoostHelper.load(getApplicationContext());
        appStateChecker = new AppStateChecker(getApplicationContext());
        // These state fields are not declared here, so they are inherited from
        // CommonResultActivity; they are filled once, before initResultView and loadResultData
        // run.
        processBoost = ProcessBoostHelper.isBoosted(context, boostHelper);
        deviceState = DeviceStateHelper.isEnabled(context);
        deviceFlag = DeviceStateHelper.isSupported();
        stateFlag = appStateChecker.getStatus();
        findViewById(com.apus.security.R.id.iv_back).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.app_clean_recyclerview);
        listHelper = new RecyclerListHelper(this, recyclerView);
        listHelper.init();
        cards = new ArrayList<>();
        initResultView(getResultType());
        loadResultData(getResultType());
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            String name = intent.getStringExtra("extra_key_app_clean_package");
            // An empty or missing extra keeps the default package and logs no event.
            if (!TextUtils.isEmpty(name)) {
                targetPackage = name;
                EventTracker.logEvent("Result Page", "Special App Cleaner", null, targetPackage, null);
            }
        }
    }

    @Override
    protected boolean isFeatureEnabled() {
        return false;
    }

    @Override
    protected void initResultView(int resultViewType) {
        super.initResultView(resultViewType);
        if (resultViewType == getResultType()) {
            String formatTitle = getResources().getString(R.string.app_clean_wa);
            String appName = AppLabelResolver.getLabel(this, targetPackage);
            // Locale.US keeps the formatting the same whatever the device locale; the app label
            // fills the string's placeholder.
            titleView.setText(String.format(Locale.US, formatTitle, appName));
        }
    }

    @Override
    public int getResultType() {
        return 306;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.apus.security.R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    private BatteryCardHolder.ActionListener cleanListener = new BatteryCardHolder.ActionListener() {

        @Override
        public void onAction() {
            // Opens the battery saver with "Result Page" as its source and records two actions,
            // each with a count of 1.
            BatterySaverActivity.start(SpecialAppCleanResultActivity.this, "Result Page");
            ActionDispatcher.dispatchAction(context, 10462, 1);
            ActionDispatcher.dispatchAction(context, 10467, 1);
        }
    };

    @Override
    public void buildCardList() {
        // Builds only into a null or empty list; a list that already has cards returns early, so
        // repeated calls add no duplicates.
        if (cards == null || cards.isEmpty()) {
            cards = new ArrayList<>();
        } else {
            return;
        }
        addResultCards();
    }

    private void addResultCards() {
        int drawable;
        // Only the exact Facebook package gets its logo; any other package, WhatsApp or not, gets
        // the WhatsApp image.
        if ("com.facebook.katana".equals(targetPackage)) {
            drawable = R.drawable.app_clean_logo_facebook;
        } else {
            drawable = R.drawable.wa_background_img_transparent;
        }
        String formatTitle = getResources().getString(com.selritec.cache.R.string.string_x_is_clean);
        String appName = AppLabelResolver.getLabel(this, targetPackage);
        CardType item = createHeaderItem(com.lib.ads.R.color.security_main_blue, drawable, false, String.format(Locale.US, formatTitle, appName));
        if (item != null) {
            cards.add(item);
        }

        // The rate card goes either near the top or at the end, depending on the configured possibility
        float random = ConfigReader.getFloat(getApplicationContext(), "show_rate_position.prop", "possibility", 0.5f);
        // show only chooses the position; whether a rate card appears at all depends on isshow
        // below.
        boolean show = ProbabilityChecker.hit(random);
        int index = ConfigReader.getInt(getApplicationContext(), "show_rate_position.prop", "isshow", 0);

        // Example: isshow 1 with a hit puts the rate card right after the header, isshow 1 with a
        // miss puts it last, and isshow 0 or less shows none.
        if (index > 0 && show) {
            ShareCardItem item1 = createRateItem();
            if (item1 != null) {
                cards.add(item1);
            }
        }

        item = createFirstCardItem();
        if (item != null) {
            cards.add(item);
        }

        TextItem item2 = createTextItem();
        if (item2 != null) {
            cards.add(item2);
        }

        BatteryTipItem batteryTipItem = createBatteryTipItem();
        if (batteryTipItem != null) {
            cards.add(batteryTipItem);
        }

        MessageItem messageItem = createMessageItem();
        if (messageItem != null) {
            cards.add(messageItem);
        }

        // The rubbish result card and its action both depend on this setting. The action is
        // dispatched even when the card factory returns null.
        if (StorageKeyUtils.isEnabled(getApplicationContext())) {
            RubbishResultItem resultItem = createRubbishResultItem();
            if (resultItem != null) {
                cards.add(resultItem);
            }
            ActionDispatcher.dispatchAction(getApplicationContext(), 10110, 1);
        }

        // cleanListener is handed to the review card, so the card's action opens the battery
        // saver.
        ReviewCard reviewCard = createReviewCard(cleanListener);
        if (reviewCard != null) {
            cards.add(reviewCard);
        }

        List<BannerTextCardModel> list = createBannerTextCards();
        if (list != null && !list.isEmpty()) {
            cards.addAll(list);
        }

        item = createLastCardItem();
        if (item != null) {
            cards.add(item);
        }
        // The same condition as above with show negated, so at most one rate card is ever added.
        if (index > 0 && !show) {
            ShareCardItem item1 = createRateItem();
            if (item1 != null) {
                cards.add(item1);
            }
        }

    }
}
