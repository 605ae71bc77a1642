/*
 * Tests the boost screen opened from the home screen's bottom shortcut, and holds two helpers
 * other tests use: waitFor, which moves the main looper on in steps until a condition holds, and
 * tapHomeBottom, which taps a row of the bottom list through HomeDrawer. The screen test checks
 * the list groups, the selection text, the result intent and which app was stopped.
 */
package com.albeno.security.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.albeno.security.pro.R;
import com.apus.taskmanager.processclear.BoostScanTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import taltetra.HomeBottomItem;

@RunWith(RobolectricTestRunner.class)
public class BoostScreenTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper run, 100 ms of clock a step, until the condition holds (about 20 s). */
    public static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 200 steps of 100 ms of looper time, about 20 s; the 5 ms real sleep gives other
        // threads time to post their results before the next step.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(5);
        }
        // Checks the condition once more, so the test fails if it never held within the steps.
        assertTrue(done.call());
    }

    /** Starts the home screen, taps its bottom shortcut of the type and returns what it started. */
    public static android.content.Intent tapHomeBottom(int type) {
        // Like HomeDrawer.tap, but rows of the bottom list are matched by view type.
        return HomeDrawer.tap(R.id.home_bottom_list, type);
    }

    /** Job: the boost screen (the home's boost shortcut) lists the running apps, stops the chosen ones and shows the result. */
    @Test
    public void boostScreenStopsTheCheckedAppsAndOpensTheResult() throws Exception {
        BoostScanTest.setProcesses(context,
                BoostScanTest.process("com.example.game", 31, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                BoostScanTest.process("com.android.systemui", 32, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED));
        android.content.Intent start = tapHomeBottom(HomeBottomItem.TYPE_BOOST);
        assertEquals(NotificationBoostActivity.class.getName(), start.getComponent().getClassName());
        final NotificationBoostActivity activity = Robolectric.buildActivity(NotificationBoostActivity.class, start).setup().get();
        final android.view.View button = activity.findViewById(R.id.boost_main_btn);
        waitFor(() -> button.isEnabled());
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) activity.findViewById(R.id.boost_main_list);
        // the CPU row's group, then the running apps
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
        android.widget.TextView memory = (android.widget.TextView) activity.findViewById(R.id.boost_main_memory);
        // Only the game counts as selected, since systemui starts unchecked.
        assertTrue(memory.getText().toString().startsWith("1 apps selected"));
        button.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        android.content.Intent transition = shadowOf(activity).getNextStartedActivity();
        android.content.Intent result = transition.getParcelableExtra(CommonTransitionActivity.EXTRA_TARGET);
        // The wrapped result intent must have result type 301 and a bottom title that counts one
        // stopped app.
        assertEquals(301, result.getIntExtra(CommonResultNewActivity.EXTRA_RESULT_TYPE, -1));
        assertTrue(result.getStringExtra(CommonTransitionActivity.EXTRA_BOTTOM_TITLE).startsWith("1 apps stopped"));
        // The checked game is the one the shadow recorded as killed in the background.
        assertEquals("com.example.game", shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
    }
}
