/*
 * End-to-end test of the battery saver screen. It seeds one cached and one foreground process
 * through the BoostScanTest helpers, opens the screen from the home's battery bottom item, and
 * waits until the scan enables the button. It then clicks the button and checks the result page
 * reached through the transition screen, along with the package that was stopped. The waiting
 * loops pair looper idling with short real sleeps so that work done off the main looper also gets
 * time to finish.
 */
package com.batterysave.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.albeno.security.pro.R;
import com.albeno.security.pro.ui.CommonResultNewActivity;
import com.albeno.security.pro.ui.BoostScreenTest;
import com.albeno.security.pro.ui.CommonTransitionActivity;
import com.apus.taskmanager.processclear.BoostScanTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import taltetra.HomeBottomItem;

@RunWith(RobolectricTestRunner.class)
public class BoostBatterySaverTest {

    /** Job: the saver (the home's battery shortcut) lists the running apps by section and stops the ticked ones. */
    @Test
    public void batterySaverListsAndStopsApps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The entered flag starts false and turns true once the activity has been set up.
        assertFalse(BatterySaverActivity.hasEntered(context));
        BoostScanTest.setProcesses(context,
                BoostScanTest.process("com.example.game", 61, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                BoostScanTest.process("com.example.music", 62, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
        // tapHomeBottom returns the intent that the tap would start; it does not start it, so the
        // test builds the activity itself.
        Intent start = BoostScreenTest.tapHomeBottom(HomeBottomItem.TYPE_BATTERY);
        assertEquals(BatterySaverActivity.class.getName(), start.getComponent().getClassName());
        final BatterySaverActivity activity = Robolectric.buildActivity(BatterySaverActivity.class, start).setup().get();
        assertTrue(BatterySaverActivity.hasEntered(context));
        final View button = activity.findViewById(R.id.battery_saver_btn);
        // Polls for up to 200 rounds of idle plus a 5 ms sleep until the scan enables the button.
        // If the button never becomes enabled, the loop simply ends and the group count assert
        // below fails.
        for (int i = 0; i < 200 && !button.isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.battery_saver_list);
        // Two groups, matching the two sections the screen sorts the cached game and the
        // foreground music app into.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        button.performClick();
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            // idleFor moves the fake clock forward by 50 ms each round, so delayed posts such as
            // animation steps run before a started activity is looked for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at
        // in the loop.
        Intent transition = shadowOf(activity).getNextStartedActivity();
        // The result page's intent is carried as a parcelable extra inside the transition screen's
        // intent.
        Intent result = transition.getParcelableExtra(CommonTransitionActivity.EXTRA_TARGET);
        assertEquals(304, result.getIntExtra(CommonResultNewActivity.EXTRA_RESULT_TYPE, -1));
        // Only the cached game was ticked and stopped, so the title counts one app.
        assertEquals("1 apps stopped", result.getStringExtra(CommonTransitionActivity.EXTRA_BOTTOM_TITLE));
        assertEquals("com.example.game", shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
    }
}
