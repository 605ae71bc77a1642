/*
 * Builds the card list for the message-security result page from a count taken from the launching
 * intent. initCardList fills cardList once, when it is null or empty, by calling buildResultItems.
 * That method appends cards in a fixed order and skips factories that return null. The share card
 * goes either right after the security card or last, chosen by a config switch and one probability
 * roll.
 */
package com.notification.ns;

import android.content.Intent;
import android.os.Bundle;

import com.albeno.global.utils.ProbabilityChecker;
import com.albeno.security.pro.ui.CommonResultActivity;

import taltetra.AppCleanResultItem;
import taltetra.BannerTextCardModel;
import taltetra.CardType;
import taltetra.CleanStatistics;
import taltetra.ConfigReader;
import taltetra.EventTracker;
import taltetra.MessageItem;
import taltetra.ShareCardItem;
import taltetra.TextItem;

import java.util.ArrayList;
import java.util.List;

public class NotificationSecurityResultActivity extends CommonResultActivity {
    /**
     * Taken from the "count" extra, 0 when absent, and passed only to the first card.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.logEvent("Result Page", "Message Security", null);
    }

    @Override
    protected void parseIntent(Intent intent) {
        count = intent.getIntExtra("count", 0);
    }

    @Override
    public void initCardList() {
        // Build the cards only once
        if (cardList == null || cardList.isEmpty()) {
            cardList = new ArrayList<>();
            buildResultItems();
        }
    }

    private void buildResultItems() {
        if (cardList == null) {
            cardList = new ArrayList<>();
        } else {
            cardList.clear();
        }

        // The security card leads the list, so the early share slot follows it directly.
        CardType cleanItem = createNotificationSecurityCard(count);
        if (cleanItem != null) {
            cardList.add(cleanItem);
        }

        // The roll is made once per build; its probability defaults to 0.5 when "possibility" is
        // not configured.
        boolean rateBefore = ProbabilityChecker.check(ConfigReader.getFloat(getApplicationContext(),
                "show_rate_position.prop",  "possibility", 0.5f));
        int config_switch = ConfigReader.getInt(getApplicationContext(), "show_rate_position.prop", "isshow", 0);
        // With "isshow" at its default of 0, neither share branch runs; otherwise exactly one of
        // them tries to add the card.
        if(config_switch > 0 && rateBefore) {
            ShareCardItem shareItem = createShareCard();
            if (shareItem != null )
                cardList.add(shareItem);
        }

        CardType speedCleanItem = createSpeedCleanCard();
        if (speedCleanItem != null) {
            cardList.add(speedCleanItem);
        }

        TextItem textItem = createTextCard();
        if(textItem != null) {
            cardList.add(textItem);
        }

        MessageItem messageItem = createMessageCard();
        if(messageItem != null) {
            cardList.add(messageItem);
        }

        CardType privacyItem = createPrivacyCard();
        if (privacyItem != null) {
            cardList.add(privacyItem);
            // A non-null privacy card must be an AppCleanResultItem, or this cast throws
            // ClassCastException.
            String packageName = ((AppCleanResultItem)privacyItem).packageName;
            // Two package names map to two statistic codes; any other package records nothing.
            if("com.whatsapp".equals(packageName)){
                CleanStatistics.record(10216);
            }else if("com.facebook.katana".equals(packageName)){
                CleanStatistics.record(10217);
            }
        }

        CardType powerCleanItem = createPowerCleanCard();
        if (powerCleanItem != null) {
            cardList.add(powerCleanItem);
        }

        // Banners are inserted together before the app card; a null or empty list is skipped.
        List<BannerTextCardModel> bannerList = createBannerCards();
        if (bannerList != null && !bannerList.isEmpty()) {
            cardList.addAll(bannerList);
        }

        CardType appItem = createAppCard();
        if (appItem != null) {
            cardList.add(appItem);
        }

        // This is the late share slot, taken when the roll failed.
        if(config_switch > 0 && !rateBefore) {
            ShareCardItem shareItem = createShareCard();
            if (shareItem != null )
                cardList.add(shareItem);
        }
    }


    /***************************************** Super class **************************************************/
    @Override
    protected boolean shouldShowCards() {
        return true;
    }

    @Override
    public int getResultType() {
        // 309 matches the RESULT_TYPE that NotificationEventHandler sets for this page type.
        return 309;
    }


}
