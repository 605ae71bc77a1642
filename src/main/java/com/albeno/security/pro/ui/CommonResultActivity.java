package com.albeno.security.pro.ui;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.albeno.security.pro.R;
import com.batterysave.activity.BatterySaverActivity;
import com.lib.notification.NotificationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import taltetra.ActionCardItem;
import taltetra.AppCleanResultItem;
import taltetra.BannerTextCardModel;
import taltetra.BatteryTipItem;
import taltetra.BlockPrefs2;
import taltetra.CallAssistItem;
import taltetra.CardType;
import taltetra.CommonResultItem;
import taltetra.FeatureCardViewHolder;
import taltetra.CardActionListener;
import taltetra.ItemListProvider;
import taltetra.MessageItem;
import taltetra.RateUsCardFactory;
import taltetra.RecyclerListHelper;
import taltetra.ScanSummaryItem;
import taltetra.ShareCardItem;
import taltetra.TextItem;

/**
 * The result page with a list of cards (the older form of CommonResultNewActivity, whose header
 * and feature pages it shares): a feature page fills cardList in initCardList from the card
 * factories below, and RecyclerListHelper shows each card through its ResultViewFactory holder.
 * A card's button opens the feature it offers and closes the page.
 */
public abstract class CommonResultActivity extends CommonResultNewActivity {
    protected List<CardType> cardList;
    protected RecyclerListHelper listHelper;

    /** Fills cardList in display order. */
    public abstract void initCardList();

    /** Whether the page shows its card list. */
    protected boolean shouldShowCards() {
        return false;
    }

    @Override
    protected void loadCards() {
        if (!shouldShowCards()) {
            return;
        }
        initCardList();
        listHelper = new RecyclerListHelper(this, cardListView);
        listHelper.bindLayoutManager();
        listHelper.setItems(cardList);
    }

    /** The header card: how many notifications were cleaned. */
    protected CardType createNotificationCleanCard(int count) {
        ActionCardItem item = new ActionCardItem();
        item.title = getString(R.string.string_intercepted_notice, String.valueOf(count));
        item.iconRes = R.drawable.img_notification_cleaner;
        return item;
    }

    /** The header card: how many messages were secured. */
    protected CardType createNotificationSecurityCard(int count) {
        ActionCardItem item = new ActionCardItem();
        item.title = getString(R.string.string_cleared_message_result, String.valueOf(count));
        item.iconRes = R.drawable.img_message_security;
        return item;
    }

    /** The rate-us card, when it is due. */
    protected ShareCardItem createShareCard() {
        return RateUsCardFactory.createRateUsCard(this, getResultType());
    }

    /** The memory-boost card. */
    protected CardType createSpeedCleanCard() {
        return createFeatureCard(new ScanSummaryItem(), 10, R.drawable.results_ic_boost,
                R.string.results_card_boost_title, R.string.results_card_boost_desc, R.string.results_card_boost_btn);
    }

    /** The call-assistant card, while the assistant is off. */
    protected CallAssistItem createCallAssistCard() {
        if (BlockPrefs2.isBlockCallRemind(this)) {
            return null;
        }
        return (CallAssistItem) createFeatureCard(new CallAssistItem(), 4, R.drawable.results_ic_call,
                R.string.results_card_call_title, R.string.results_card_call_desc, R.string.results_card_turn_on);
    }

    /** The message-security card, while message security is off. */
    protected BatteryTipItem createBatteryTipCard() {
        if (NotificationUtils.isMessageSecurityActive(this)) {
            return null;
        }
        BatteryTipItem item = new BatteryTipItem();
        item.text = getPageName();
        return item;
    }

    /** The notification-cleaner card, while the cleaner is off. */
    protected TextItem createTextCard() {
        if (NotificationUtils.isCleanerActive(this)) {
            return null;
        }
        TextItem item = new TextItem();
        item.text = getPageName();
        return item;
    }

    /** The app-lock card, with the icons of the first launchable apps. */
    protected MessageItem createMessageCard() {
        MessageItem item = new MessageItem();
        item.backgroundRes = R.drawable.shape_common_result_card_bg;
        item.tags = new ArrayList<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : getPackageManager().queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            if (item.tags.size() < 4 && !pkg.equals(getPackageName()) && !item.tags.contains(pkg)) {
                item.tags.add(pkg);
            }
        }
        item.action = new MessageItem.ItemClickListener() {
            @Override
            public void onItemClick(int position, MessageItem messageItem) {
                openCardFeature(7);
            }
        };
        return item;
    }

    /** The WhatsApp or Facebook clean card, when one of them has junk. */
    protected CardType createPrivacyCard() {
        return AppCleanCardHelper.getCleanCard(this, new AppCleanResultItem(), false, new CardActionListener() {
            @Override
            public void onAction(int position, CardType item) {
                openCardFeature("com.facebook.katana".equals(((AppCleanResultItem) item).packageName) ? 6 : 5);
            }
        });
    }

    /** The battery-saver card. */
    protected CardType createPowerCleanCard() {
        ScanSummaryItem item = new ScanSummaryItem();
        item.count = R.drawable.results_ic_battery;
        item.title = getString(R.string.results_card_battery_title);
        item.subtitle = getString(R.string.results_card_battery_desc);
        item.summary = getString(R.string.results_card_battery_btn);
        item.resultCallback = new FeatureCardViewHolder.OnFeatureClickListener() {
            @Override
            public void onFeatureClick(FeatureCardViewHolder holder, ScanSummaryItem feature) {
                BatterySaverActivity.start(CommonResultActivity.this, "Result Page");
                finish();
            }
        };
        return item;
    }

    protected List<BannerTextCardModel> createBannerCards() {
        return ItemListProvider.loadItems(this, 1);
    }

    /** The antivirus card: the device's scan state. */
    protected CardType createAppCard() {
        return AntivirusCardBuilder.buildCard(this, new CardActionListener() {
            @Override
            public void onAction(int position, CardType item) {
                openCardFeature(1);
            }
        });
    }

    private ScanSummaryItem createFeatureCard(ScanSummaryItem item, final int feature, int icon,
                                              int title, int desc, int button) {
        item.count = icon;
        item.title = getString(title);
        item.subtitle = getString(desc);
        item.summary = getString(button);
        item.resultCallback = new FeatureCardViewHolder.OnFeatureClickListener() {
            @Override
            public void onFeatureClick(FeatureCardViewHolder holder, ScanSummaryItem card) {
                openCardFeature(feature);
            }
        };
        return item;
    }

    private String getPageName() {
        return String.format(Locale.US, "ResultPage%d", getResultType());
    }
}
