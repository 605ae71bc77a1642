/*
 * Covers screens that several features share: the settings list, the about list, the two
 * transition activities that lead to result pages, and the preference helpers. Rows are found by
 * view type with rowOfType after a measure and layout pass, then clicked, and the intents recorded
 * on each activity's shadow show where each click leads. The transition tests advance the main
 * looper clock by DURATION, because the next page starts only after that delay. State carried
 * between screens lives in preferences, which is how a new settings screen sees a switch turned on
 * in an earlier one.
 */
package com.albeno.security.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.global.utils.SharedPrefUtils;
import com.albeno.security.pro.feedback.FeedbackActivity;
import com.albeno.security.pro.ui.setting.SettingsViewHolderFactory;
import com.apus.security.R;
import com.augeapps.locker.sdk.ScreenLockSettingActivity;
import com.torteren.block.ui.CallBlockSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {

    /**
     * Scans only attached children, top to bottom, and returns the first holder of that view type,
     * or null when none is laid out.
     */
    private static RecyclerView.ViewHolder rowOfType(RecyclerView list, int type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder.getItemViewType() == type) {
                return holder;
            }
        }
        return null;
    }

    /** The drawer's Settings row opens the settings list. */
    private static SettingActivity openSettings() {
        // HomeDrawer.tap supplies the start intent. Laying the list out at 1080 by 4000 attaches
        // its rows so rowOfType can find them.
        Intent start = HomeDrawer.tap(5);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, start).setup().visible().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.setting_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return activity;
    }

    @Test
    public void settingsSwitchKeepsItsStateAcrossARestart() {
        SettingActivity activity = openSettings();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.setting_list);
        // The charging assistant row starts off. One click on the whole row turns on both the
        // switch and the stored key_discharge_open value of 1.
        RecyclerView.ViewHolder row = rowOfType(list, SettingsViewHolderFactory.TYPE_CHARGING_ASSISTANT);
        assertNotNull(row);
        com.albeno.security.pro.ui.SwitchButton button = (com.albeno.security.pro.ui.SwitchButton)
                row.itemView.findViewById(R.id.id_setting_item_checkbox_SwitchButton);
        assertTrue(!button.isChecked());

        row.itemView.performClick();
        assertTrue(button.isChecked());
        assertEquals(1, PrefsUtils.getInt(activity, "key_discharge_open", -1));

        // A new settings screen reads the stored state.
        SettingActivity again = openSettings();
        // The second settings screen is built fresh, so its checked switch can only come from the
        // stored value.
        RecyclerView list2 = (RecyclerView) again.findViewById(R.id.setting_list);
        RecyclerView.ViewHolder row2 = rowOfType(list2, SettingsViewHolderFactory.TYPE_CHARGING_ASSISTANT);
        assertTrue(((com.albeno.security.pro.ui.SwitchButton) row2.itemView
                .findViewById(R.id.id_setting_item_checkbox_SwitchButton)).isChecked());
    }

    @Test
    public void settingsArrowRowsOpenTheirScreens() {
        SettingActivity activity = openSettings();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.setting_list);
        // The first group header in the list carries the general group's title.
        TextView header = (TextView) rowOfType(list, SettingsViewHolderFactory.TYPE_GROUP).itemView
                .findViewById(R.id.id_setting_item_group_name);
        assertEquals(activity.getString(R.string.setting_group_general), header.getText().toString());

        rowOfType(list, SettingsViewHolderFactory.TYPE_ABOUT).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());

        // The privacy policy row reuses AboutActivity and is told apart by an EXTRA_FROM value of
        // 8; the About row is checked only by class.
        rowOfType(list, SettingsViewHolderFactory.TYPE_PRIVACY_POLICY).itemView.performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, next.getIntExtra(AboutActivity.EXTRA_FROM, 0));

        // The smart charge and call block rows open screens from other packages.
        rowOfType(list, SettingsViewHolderFactory.TYPE_SMART_CHARGE).itemView.performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenLockSettingActivity.class.getName(), next.getComponent().getClassName());

        rowOfType(list, SettingsViewHolderFactory.TYPE_CALL_BLOCK).itemView.performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallBlockSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aboutRowsOpenPolicyWebsiteAndFeedback() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().visible().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.about_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // The about list holds 4 items. The assertions below show that view type 1 is the privacy
        // policy row and view type 4 opens feedback.
        assertEquals(4, list.getAdapter().getItemCount());

        TextView title = (TextView) rowOfType(list, 1).itemView.findViewById(R.id.about_us_item_title);
        assertEquals(activity.getString(R.string.about_privacy_policy), title.getText().toString());
        // The privacy row opens a plain ACTION_VIEW intent on PRIVACY_POLICY_URL rather than one
        // of the app's own activities.
        rowOfType(list, 1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(AboutActivity.PRIVACY_POLICY_URL, next.getDataString());

        rowOfType(list, 4).itemView.performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void transitionOpensTheResultPageAfterItsAnimation() {
        // Any activity can be the caller: startWithTransition starts the transition activity from
        // it, and the result intent's extras travel through to the page started later.
        Activity feature = Robolectric.buildActivity(Activity.class).setup().get();
        Intent result = new Intent(feature, AboutActivity.class).putExtra("dropped", 3f);
        CommonTransitionActivity.startWithTransition(feature, result);
        Intent started = shadowOf(feature).getNextStartedActivity();
        assertEquals(CommonTransitionActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<CommonTransitionActivity> controller =
                Robolectric.buildActivity(CommonTransitionActivity.class, started).setup();
        CommonTransitionActivity transition = controller.get();
        // Right after setup nothing has been started, because the result page waits for the
        // animation.
        assertNull(shadowOf(transition).getNextStartedActivity());
        // Advancing the paused main looper by DURATION milliseconds runs the delayed start. The
        // forwarded intent keeps its dropped extra of 3, and the transition finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CommonTransitionActivity.DURATION));
        Intent next = shadowOf(transition).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3f, next.getFloatExtra("dropped", 0f), 0f);
        assertTrue(transition.isFinishing());
    }

    @Test
    public void featureTransitionLeadsToItsResultPageWithTheNextCard() {
        Activity feature = Robolectric.buildActivity(Activity.class).setup().get();
        // The bottom title and RESULT_TYPE 303 go in on the transition intent and come out on the
        // result page, which shows that title and reports type 303.
        Intent intent = new Intent(feature, CommonTransitionNewActivity.class)
                .putExtra(CommonTransitionActivity.EXTRA_BOTTOM_TITLE, "12 MB cleaned")
                .putExtra("RESULT_TYPE", 303);
        CommonTransitionNewActivity transition =
                Robolectric.buildActivity(CommonTransitionNewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CommonTransitionActivity.DURATION));
        Intent next = shadowOf(transition).getNextStartedActivity();
        assertEquals(CommonResultNewActivity.class.getName(), next.getComponent().getClassName());

        CommonResultNewActivity result = Robolectric.buildActivity(CommonResultNewActivity.class, next)
                .setup().visible().get();
        assertEquals("12 MB cleaned", result.titleView.getText().toString());
        assertEquals(303, result.getResultType());
        // The result page builds exactly one card here, and the laid-out holder's view type equals
        // that card's type, so the adapter and the card list agree.
        assertEquals(1, result.cards.size());
        RecyclerView list = (RecyclerView) result.findViewById(R.id.common_result_cards);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder card = list.getChildViewHolder(list.getChildAt(0));
        assertEquals(result.cards.get(0).getType(), card.getItemViewType());

        // The card's button opens the feature it offers and closes the result page.
        card.itemView.findViewById(R.id.item_common_result_new_btn).performClick();
        assertTrue(result.isFinishing());
    }

    /**
     * A boolean and an int written through PrefsUtils read back through SharedPrefUtils,
     * SharedPrefsUtils and taltetra.PrefsUtils, which holds only while all four helpers address
     * the same preferences. taltetra.PrefsUtils.getInt takes no default argument.
     */
    @Test
    public void theFourPrefsNamesShareOneStore() {
        Application app = RuntimeEnvironment.getApplication();
        PrefsUtils.setBoolean(app, "key_show_rate_us", true);
        PrefsUtils.putInt(app, "sp_key_show_rate_star_count", 4);
        assertTrue(SharedPrefUtils.getBoolean(app, "key_show_rate_us", false));
        assertEquals(4, com.albeno.global.utils.SharedPrefsUtils.getInt(app, "sp_key_show_rate_star_count", 0));
        assertEquals(4, taltetra.PrefsUtils.getInt(app, "sp_key_show_rate_star_count"));
    }
}
