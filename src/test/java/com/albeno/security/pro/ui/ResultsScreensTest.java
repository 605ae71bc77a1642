/*
 * Checks the result screens' card lists and the path from settings to the consent dashboard by
 * building activities in Robolectric and reading the view holders their RecyclerViews create. A
 * RecyclerView attaches children only after a measure and layout pass, so laidOut forces one
 * before holders collects the attached holders and first picks one by class. One test goes through
 * a result page's own adapter, one calls ResultViewFactory directly for each card type, and the
 * last follows a settings row into the dashboard and checks that the consent GdprUtils stores
 * survives a new dashboard.
 */
package com.albeno.security.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.albeno.security.pro.ui.setting.EUDashBoardActivity;
import com.albeno.security.pro.ui.setting.SettingsViewHolderFactory;
import com.apus.security.R;
import com.notification.nc.NotificationCleanResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import taltetra.ActionCardItem;
import taltetra.ActionHeaderHolder;
import taltetra.AppCardHolder;
import taltetra.AppCleanHolder;
import taltetra.AppCleanResultItem;
import taltetra.AppLockCardHolder;
import taltetra.BatteryTipItem;
import taltetra.CallAssistItem;
import taltetra.CardType;
import taltetra.CommonResultItem;
import taltetra.FeatureCardViewHolder;
import taltetra.GdprUtils;
import taltetra.MessageItem;
import taltetra.MessageSecurityViewHolder;
import taltetra.NotificationCleanerViewHolder;
import taltetra.RatingViewHolder;
import taltetra.ResultViewFactory;
import taltetra.ScanSummaryItem;
import taltetra.ShareCardItem;
import taltetra.TextItem;

@RunWith(RobolectricTestRunner.class)
public class ResultsScreensTest {

    /**
     * Measures with unspecified size, then lays out at 1080 by 20000 pixels so every card of a
     * short list is attached as a child; rows below that height would not be bound, and holders
     * would miss them.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /**
     * Returns holders only for attached children, in on-screen order, so index 0 is the top card;
     * laidOut must run first.
     */
    private static List<RecyclerView.ViewHolder> holders(RecyclerView list) {
        List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            holders.add(list.getChildViewHolder(list.getChildAt(i)));
        }
        return holders;
    }

    /**
     * Returns the first holder that is an instance of type, subclasses included, or null when none
     * matches, so a missing card surfaces as a NullPointerException in callers that use the result
     * directly.
     */
    private static RecyclerView.ViewHolder first(List<RecyclerView.ViewHolder> holders, Class<?> type) {
        for (RecyclerView.ViewHolder holder : holders) {
            if (type.isInstance(holder)) {
                return holder;
            }
        }
        return null;
    }

    @Test
    public void cardListPageShowsEachCardThroughItsOwnHolder() {
        Application app = RuntimeEnvironment.getApplication();
        // The count extra of 5 is what the header reports: it reaches the intercepted-notice
        // string as the argument "5".
        Intent intent = new Intent(app, NotificationCleanResultActivity.class).putExtra("count", 5);
        NotificationCleanResultActivity page = Robolectric.buildActivity(NotificationCleanResultActivity.class, intent)
                .setup().visible().get();
        List<RecyclerView.ViewHolder> cards = holders(laidOut((RecyclerView) page.findViewById(R.id.common_result_cards)));

        // The header tells what was done; the next cards offer other features.
        assertTrue(cards.get(0) instanceof ActionHeaderHolder);
        assertEquals(app.getString(R.string.string_intercepted_notice, "5"),
                ((TextView) cards.get(0).itemView.findViewById(R.id.action_result_header_title)).getText().toString());
        assertNotNull(first(cards, MessageSecurityViewHolder.class));
        assertNotNull(first(cards, AppLockCardHolder.class));
        assertNotNull(first(cards, AppCardHolder.class));
        assertEquals(app.getString(R.string.results_card_boost_title), ((TextView) first(cards, FeatureCardViewHolder.class)
                .itemView.findViewById(R.id.id_result_card_feature_title)).getText().toString());

        // The boost card's button opens the boost and closes the result page.
        first(cards, FeatureCardViewHolder.class).itemView.findViewById(R.id.id_result_card_feature_btn).performClick();
        assertEquals(NotificationBoostActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void eachCardTypeGetsItsOwnHolder() {
        Application app = RuntimeEnvironment.getApplication();
        // The holders are inflated from the application context rather than from an activity, so
        // the application itself needs an AppCompat theme for those layouts to inflate.
        app.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        // Parallel arrays of 9 each: cards[i] must map to holders[i]. The last two card types both
        // map to FeatureCardViewHolder, so one holder class serves several view types.
        CardType[] cards = {new AppCleanResultItem(), new ActionCardItem(), new MessageItem(), new ShareCardItem(),
                new BatteryTipItem(), new CommonResultItem(), new TextItem(), new ScanSummaryItem(), new CallAssistItem()};
        Class<?>[] holders = {AppCleanHolder.class, ActionHeaderHolder.class, AppLockCardHolder.class,
                RatingViewHolder.class, MessageSecurityViewHolder.class, AppCardHolder.class,
                NotificationCleanerViewHolder.class, FeatureCardViewHolder.class, FeatureCardViewHolder.class};
        for (int i = 0; i < cards.length; i++) {
            // A new FrameLayout serves only as the parent argument; the check compares the
            // holder's class, not its bound contents.
            assertEquals(holders[i], ResultViewFactory.createViewHolder(app, cards[i].getViewType(),
                    LayoutInflater.from(app), new FrameLayout(app)).getClass());
        }
    }

    @Test
    public void dashboardFromSettingsKeepsTheUsersChoice() {
        Application app = RuntimeEnvironment.getApplication();
        // The network country is set to de before GdprUtils.init reads it; the rest of the test
        // relies on the settings list then containing a dashboard row.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("de");
        GdprUtils.init(app);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        RecyclerView.ViewHolder row = null;
        // Keeps the last laid-out holder of the dashboard type; if none is attached, row stays
        // null and the click below throws.
        for (RecyclerView.ViewHolder holder : holders(laidOut((RecyclerView) settings.findViewById(R.id.setting_list)))) {
            if (holder.getItemViewType() == SettingsViewHolderFactory.TYPE_DASHBOARD) {
                row = holder;
            }
        }
        row.itemView.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(EUDashBoardActivity.class.getName(), next.getComponent().getClassName());

        // Consent for PersonalizedAd reads false, the default passed here, until one tap on its
        // dashboard row stores true.
        assertFalse(GdprUtils.hasConsent(app, "PersonalizedAd", false));
        EUDashBoardActivity dashboard = Robolectric.buildActivity(EUDashBoardActivity.class, next).setup().visible().get();
        tapRow(dashboard, app.getString(R.string.string_personalized_ad));
        assertTrue(GdprUtils.hasConsent(app, "PersonalizedAd", false));

        // A new dashboard shows the stored choice under the option.
        EUDashBoardActivity again = Robolectric.buildActivity(EUDashBoardActivity.class, next).setup().visible().get();
        RecyclerView list = laidOut((RecyclerView) again.findViewById(R.id.results_dashboard_list));
        List<RecyclerView.ViewHolder> rows = holders(list);
        for (int i = 0; i < rows.size(); i++) {
            TextView title = (TextView) rows.get(i).itemView.findViewById(R.id.results_dashboard_row_title);
            if (title != null && title.getText().toString().equals(app.getString(R.string.string_personalized_ad))) {
                assertTrue(((SwitchButton) rows.get(i + 1).itemView.findViewById(R.id.results_dashboard_row_switch))
                        .isChecked());
                return;
            }
        }
        throw new AssertionError("no personalized ads row");
    }

    /**
     * Clicks the first laid-out row whose title text equals text exactly and fails the test when
     * none matches; rows without a title view are skipped.
     */
    private static void tapRow(EUDashBoardActivity dashboard, String text) {
        for (RecyclerView.ViewHolder holder : holders(laidOut((RecyclerView) dashboard.findViewById(R.id.results_dashboard_list)))) {
            TextView title = (TextView) holder.itemView.findViewById(R.id.results_dashboard_row_title);
            if (title != null && title.getText().toString().equals(text)) {
                holder.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
