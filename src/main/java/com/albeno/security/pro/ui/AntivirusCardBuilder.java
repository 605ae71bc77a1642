/*
 * Fills a CommonResultItem with the title, summary, drawables and button text of a scan status
 * card, chosen by the integer state from NetworkStatus.getScanState. buildCard attaches the
 * listener and delegates to fillCard. fillCard returns null when the card is hidden, and
 * fillCardForState returns null for states that get no card. The passed item itself is changed and
 * returned, not a copy.
 */
package com.albeno.security.pro.ui;

import android.content.Context;

import com.albeno.security.pro.R;

import taltetra.CardType;
import taltetra.CommonResultItem;
import taltetra.CardActionListener;
import taltetra.NetworkStatus;
import taltetra.TimeUtils;

import java.util.Locale;

public class AntivirusCardBuilder {

    /**
     * Always builds a fresh item and passes mForceAnimate false, so state 2 yields null from here.
     */
    public static CardType buildCard(Context context, CardActionListener scanInfo) {
        CommonResultItem commonResultItem = new CommonResultItem();
        if (scanInfo != null) {
            commonResultItem.listener = scanInfo;
        }

        return fillCard(context, commonResultItem, false);
    }

    /**
     * mForceAnimate matters only for state 2. A null item or a hidden card returns null before the
     * state is read.
     */
    public static CommonResultItem fillCard(Context context, CommonResultItem commonResultItem, boolean mForceAnimate) {
        if (commonResultItem == null || NetworkStatus.isCardHidden()) {
            return null;
        }

        int scanState = NetworkStatus.getScanState(context);
        return fillCardForState(context, commonResultItem, scanState, mForceAnimate);
    }

    private static CommonResultItem fillCardForState(Context context, CommonResultItem commonResultItem, int scanState, boolean mForceAnimate) {
        if (commonResultItem == null || context == null) {
            return null;
        }
        // scanState is the value returned by NetworkStatus.getScanState
        switch (scanState) {
            // State 2 shows the all-resolved card only when forced; otherwise no card is returned.
            case 2:
                if (mForceAnimate) {
                    commonResultItem.title = context.getString(R.string.card_title_all_resolved);
                    commonResultItem.summary = context.getString(R.string.card_desc_all_resolved);
                    commonResultItem.iconRes = 0;
                    commonResultItem.style = R.drawable.av_shield_green;
                    commonResultItem.buttonText = context.getString(R.string.card_btn_scan_device_again);
                    commonResultItem.iconColor = 0;
                } else {
                    return null;
                }
                break;

            // State 3 formats the unresolved count into the summary with US digits, so a count of
            // 4 shows as 4. It puts red selector drawables in iconRes and iconColor and the red
            // shield in style.
            case 3:
                int threatsCount = NetworkStatus.getUnresolvedCount();
                commonResultItem.title = context.getString(R.string.card_title_threats_detected);
                commonResultItem.summary = String.format(Locale.US, context.getString(R.string.card_desc_x_unresolved_issues), threatsCount);
                commonResultItem.iconRes = R.drawable.selector_recycler_item_light_red;
                commonResultItem.style = R.drawable.av_shield_red;
                commonResultItem.buttonText = context.getString(R.string.card_btn_resolve_now);
                commonResultItem.iconColor = R.drawable.selector_red_btn;
                break;

            // State 4 uses the same text as state 3 but the yellow shield, with iconRes and
            // iconColor cleared to 0.
            case 4:
                threatsCount = NetworkStatus.getUnresolvedCount();
                commonResultItem.title = context.getString(R.string.card_title_threats_detected);
                commonResultItem.summary = String.format(Locale.US, context.getString(R.string.card_desc_x_unresolved_issues), threatsCount);
                commonResultItem.iconRes = 0;
                commonResultItem.style = R.drawable.av_shield_yellow;
                commonResultItem.buttonText = context.getString(R.string.card_btn_resolve_now);
                commonResultItem.iconColor = 0;
                break;

            case 0:
                commonResultItem.title = context.getString(R.string.av_app_name);
                commonResultItem.summary = context.getString(R.string.card_desc_never_scanned);
                commonResultItem.iconRes = 0;
                commonResultItem.style = R.drawable.av_shield_yellow;
                commonResultItem.buttonText = context.getString(R.string.card_btn_scan_device);
                commonResultItem.iconColor = 0;
                break;

            // State 6 formats into the summary the day count that TimeUtils.daysBetween gives
            // between the stored last-scan time and now.
            case 6:
                commonResultItem.title = context.getString(R.string.av_app_name);
                commonResultItem.iconRes = 0;
                commonResultItem.style = R.drawable.av_shield_yellow;
                commonResultItem.iconColor = 0;
                commonResultItem.buttonText = context.getString(R.string.card_btn_scan_device);
                long lastScanTime = NetworkStatus.getLastScanTime();
                int passedDays = TimeUtils.daysBetween(lastScanTime, System.currentTimeMillis());
                commonResultItem.summary = String.format(Locale.US, context.getString(R.string.card_desc_last_scan_while_ago), passedDays);
                break;

            // States 1 and 5 get no card.
            case 1:
            case 5:
                return null;

            // Unknown states return the item with no fields set here, so callers get a non-null
            // card holding whatever it held before.
            default:
                break;
        }

        return commonResultItem;

    }
}
