/*
 * Tests the memory-boost parts directly, without their screens: how BoostProcessScanner groups
 * running apps, the page and embedded-animation boosts of BoostPresenter, and its choice between
 * showing the result and a popup. Process lists are set up through BoostScanTest.setProcesses. The
 * listener classes ScanResult and Boost only record what their callbacks report, so the asserts
 * can read it once waitFor has run the main looper long enough. Which app was stopped last is read
 * back from the ActivityManager shadow's background package.
 */
package com.albeno.security.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.albeno.security.pro.ui.BoostScreenTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.FrameLayout;

import com.albeno.security.pro.R;
import com.albeno.security.pro.service.BoostResult;
import com.albeno.security.pro.widget.BoostAnimation;
import com.apus.taskmanager.processclear.BoostScanTest;
import com.apus.taskmanager.processclear.ProcessRunningInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import taltetra.SelectableGroup;

@RunWith(RobolectricTestRunner.class)
public class BoostJobsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until done says so (the work runs on background loopers). */
    private static class ScanResult implements BoostProcessScanner.ProcessScanListener {
        /**
         * Stays null until onScanCompleted, which is what waitFor polls for; onProcessListUpdated
         * leaves it alone, so a partial list never ends the wait.
         */
        List<SelectableGroup> groups;
        int processes;

        @Override
        public void onProcessListUpdated(int processes, List<SelectableGroup> groups) {
        }

        @Override
        public void onScanCompleted(long duration, int processes, List<SelectableGroup> groups) {
            this.processes = processes;
            // Copied, so later changes to the scanner's own list cannot change what the asserts
            // read.
            this.groups = new ArrayList<>(groups);
        }
    }

    /** Job: the boost list groups the running apps (running first, then hibernation). */
    @Test
    public void scannerGroupsRunningAndHibernationApps() throws Exception {
        // Three processes: two cached and one foreground service; the scanner counts all three but
        // splits them into two groups.
        BoostScanTest.setProcesses(context,
                BoostScanTest.process("com.example.game", 11, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                BoostScanTest.process("com.android.systemui", 12, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                BoostScanTest.process("com.example.music", 13, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE));
        // The ignore array resource decides which listed apps start unchecked.
        BoostProcessScanner scanner = new BoostProcessScanner(context, R.array.boost_ignore_packages);
        final ScanResult result = new ScanResult();
        scanner.setListener(result);
        scanner.startScan();
        waitFor(() -> result.groups != null);
        assertEquals(3, result.processes);
        assertEquals(2, result.groups.size());
        SelectableGroup running = result.groups.get(0);
        // Type 0 is the running group and type 2 the hibernation group.
        assertEquals(0, running.type);
        assertEquals(2, running.children.size());
        // the packaged ignore list leaves systemui unchecked, after the checked game
        ProcessRunningInfo first = (ProcessRunningInfo) running.children.get(0);
        ProcessRunningInfo second = (ProcessRunningInfo) running.children.get(1);
        assertEquals("com.example.game", first.packageName);
        assertTrue(first.isChecked());
        assertEquals("com.android.systemui", second.packageName);
        assertFalse(second.isChecked());
        assertEquals(1, running.getSelectedCount());
        SelectableGroup hibernation = result.groups.get(1);
        assertEquals(2, hibernation.type);
        // The foreground-service music app lands in hibernation and is not checked.
        assertFalse(((ProcessRunningInfo) hibernation.children.get(0)).isChecked());
    }

    /**
     * Acts as both the boost callback and the animation listener; the fields keep the start flag,
     * the last progress index, the cleared result and completion for the asserts.
     */
    private static class Boost extends BoostCallbackAdapter implements BoostAnimation.BoostAnimationListener {
        BoostResult.BoostResultItem result;
        boolean started;
        boolean completed;
        int progress;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onProgress(String processName, int memory, int index, List<String> names) {
            // Keeps only the last index; after two apps it must equal 2.
            progress = index;
        }

        @Override
        public void onProcessCleared(BoostResult.BoostResultItem item, List<String> detailList) {
            result = item;
        }

        @Override
        public void onComplete() {
            completed = true;
        }

        @Override
        public void onAnimationFinished() {
        }

        @Override
        public void onFinish(boolean close) {
        }
    }

    /**
     * A fresh list on each call, with memory 3000 and 1000 that add up to the 4000 freed that the
     * boost test expects.
     */
    private static List<ProcessRunningInfo> chosen() {
        ProcessRunningInfo game = new ProcessRunningInfo("com.example.game");
        game.useMemory = 3000;
        ProcessRunningInfo chat = new ProcessRunningInfo("com.example.chat");
        chat.useMemory = 1000;
        return new ArrayList<>(Arrays.asList(game, chat));
    }

    /** Job: a boost stops the chosen apps and reports the result. */
    @Test
    public void boostStopsTheChosenApps() throws Exception {
        final Boost boost = new Boost();
        // MemoryBoostPage is passed as the presenter's second argument; completion comes through
        // the Boost callbacks.
        new BoostPresenter(context, "MemoryBoostPage").startBoostPage(chosen(), boost);
        waitFor(() -> boost.completed);
        assertTrue(boost.started);
        assertEquals(2, boost.progress);
        assertEquals(2, boost.result.processCount);
        assertEquals(4000, boost.result.freedMemory);
        // Items are reported in the order given, and the shadow's last background kill below is
        // the chat app.
        assertEquals(Arrays.asList("com.example.game", "com.example.chat"), boost.result.items);
        assertEquals("com.example.chat", shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
    }

    /** Job: the boost animation plays in the screen and the boost completes when it ends. */
    @Test
    public void embeddedAnimationCompletesTheBoostAndCanRunAgain() throws Exception {
        FrameLayout container = new FrameLayout(context);
        BoostPresenter presenter = new BoostPresenter(context, "MemoryBoostPage");
        // Two runs on one presenter and one container show that the animation view is removed when
        // it ends and can be added again.
        for (int run = 0; run < 2; run++) {
            final Boost boost = new Boost();
            presenter.startBoostAnimation(container, chosen(), boost, true);
            // The animation view is added within startBoostAnimation, before any looper step.
            assertEquals(1, container.getChildCount());
            waitFor(() -> boost.completed);
            assertEquals(0, container.getChildCount());
        }
    }

    @Test
    public void presenterShowsTheResultWhenNoPopupIsDue() {
        final boolean[] shown = new boolean[2];
        BoostPresenter presenter = new BoostPresenter(context, "MemoryBoostPage");
        BoostPresenter.MemoryBoostCallback callback = new BoostPresenter.MemoryBoostCallback() {
            @Override
            public void onShowResult() {
                shown[0] = true;
            }

            @Override
            public void onShowPopup() {
                shown[1] = true;
            }
        };
        // No processes, so the boost has nothing to stop.
        BoostScanTest.setProcesses(context);
        presenter.setListener(callback);
        presenter.setAccessibilityMode(true);
        // In accessibility mode the first boost shows the popup instead of the result; the second
        // shows only the result, so the popup is due once here.
        presenter.startBoost();
        assertFalse(shown[0]);
        assertTrue(shown[1]);
        shown[1] = false;
        presenter.startBoost();
        assertTrue(shown[0]);
        assertFalse(shown[1]);
    }
}
