/*
 * Robolectric tests of the process-clear task. Each test fills the shadow ActivityManager with
 * fake running processes, runs a ProcessClearTask with a listener that records what it receives,
 * and then checks what the listener got. The whitelist and the saved check states are written
 * before start(false), so the scan reads them. The static helpers process and setProcesses are
 * public because the battery saver test also uses them to seed processes.
 */
package com.apus.taskmanager.processclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.albeno.global.utils.WhiteListHelper;
import com.albeno.security.pro.behavior.BehaviorRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoostScanTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a process record whose single package entry equals its process name; the importance
     * value is what the scan uses to tell background apps from foreground ones in these tests.
     */
    public static ActivityManager.RunningAppProcessInfo process(String pkg, int pid, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
        info.importance = importance;
        return info;
    }

    public static void setProcesses(Context context, ActivityManager.RunningAppProcessInfo... processes) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The varargs are copied into a new ArrayList, so the shadow gets a resizable list and not
        // the fixed-size view that Arrays.asList returns.
        shadowOf(am).setProcesses(new ArrayList<>(Arrays.asList(processes)));
    }

    /**
     * Stores the arguments of each callback and nothing else. A field still holding null or -1
     * after start means that callback never fired.
     */
    private static class Recorder extends ProcessClearTask.ProcessClearListener {
        List<ProcessRunningInfo> stoppable;
        List<ProcessRunningInfo> foreground;
        List<ProcessRunningInfo> running;
        long cleaned = -1;
        int killed = -1;
        List<ProcessRunningInfo> aborted;

        @Override
        public void onScanFinished(List<ProcessRunningInfo> list) {
            stoppable = list;
        }

        @Override
        public void onIgnoredListLoaded(List<ProcessRunningInfo> list) {
            foreground = list;
        }

        @Override
        public void onRunningUpdated(List<ProcessRunningInfo> list) {
            running = list;
        }

        @Override
        public void onCleanFinished(long cleanRam, int killCount, List<ProcessRunningInfo> abortPkgs) {
            cleaned = cleanRam;
            killed = killCount;
            aborted = abortPkgs;
        }
    }

    /**
     * Linear search by package name that returns null when the package is absent, so a later field
     * access on the result fails the test with a NullPointerException.
     */
    private static ProcessRunningInfo find(List<ProcessRunningInfo> list, String pkg) {
        for (ProcessRunningInfo info : list) {
            if (info.packageName.equals(pkg)) {
                return info;
            }
        }
        return null;
    }

    /** Job: the running apps are listed, split into stoppable and foreground ones. */
    @Test
    public void scanSplitsStoppableAndForegroundApps() {
        // One cached app, one app with a foreground service, and this app itself in the
        // foreground. Only the cached game is expected to be stoppable, and only one of the two
        // foreground processes is expected in the foreground list.
        setProcesses(context,
                process("com.example.game", 101, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.music", 102, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE),
                process(context.getPackageName(), 103, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
        Recorder recorder = new Recorder();
        ProcessClearTask task = new ProcessClearTask(context, recorder);
        // The asserts follow start without idling any looper, so the scan callbacks must have been
        // delivered by the time start returns.
        task.start(false);
        assertEquals(1, recorder.stoppable.size());
        assertEquals("com.example.game", recorder.stoppable.get(0).packageName);
        assertTrue(recorder.stoppable.get(0).isCheckedByDefault());
        assertEquals(1, recorder.foreground.size());
        assertFalse(recorder.foreground.get(0).isCheckedByDefault());
        // Auto clean is off here, so no running update or clean result arrives and the sentinels
        // stay in place.
        assertEquals(null, recorder.running);
        assertEquals(-1, recorder.killed);
    }

    @Test
    public void ignoreListAndUserChoiceMarkTheApps() {
        // The whitelist and the two saved check states are stored before the processes are set and
        // the task is started, so the scan sees them on its first pass.
        WhiteListHelper.saveWhiteList(context, WhiteListHelper.TYPE_BOOST, new HashSet<>(Arrays.asList("com.example.kept")));
        BehaviorRecorder.saveCheckState(context, "com.example.unticked", 0);
        BehaviorRecorder.saveCheckState(context, "com.example.ticked", 1);
        setProcesses(context,
                process("com.example.kept", 201, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.unticked", 202, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.ticked", 203, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.plain", 204, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED));
        Recorder recorder = new Recorder();
        new ProcessClearTask(context, recorder).start(false);
        // The whitelisted app still appears among the stoppable apps, but it is ticked neither by
        // default nor by user behaviour.
        ProcessRunningInfo kept = find(recorder.stoppable, "com.example.kept");
        assertEquals(103, kept.mBwType);
        assertFalse(kept.isCheckedByDefault());
        assertFalse(kept.isCheckedByUserBehavior());
        assertEquals(106, find(recorder.stoppable, "com.example.unticked").mBwType);
        assertFalse(find(recorder.stoppable, "com.example.unticked").isCheckedByUserBehavior());
        assertEquals(107, find(recorder.stoppable, "com.example.ticked").mBwType);
        // An app with no saved check state counts as checked by user behaviour, unlike the app
        // saved with state 0.
        assertTrue(find(recorder.stoppable, "com.example.plain").isCheckedByUserBehavior());

        Recorder unfiltered = new Recorder();
        ProcessClearTask task = new ProcessClearTask(context, unfiltered);
        // The stored whitelist from the first run is still present. With whitelist filtering
        // turned off, the kept app carries mBwType 0 instead of 103, so that mark comes from the
        // whitelist filter alone.
        task.setFilterWhiteList(false);
        task.start(false);
        assertEquals(0, find(unfiltered.stoppable, "com.example.kept").mBwType);
    }

    @Test
    public void autoCleanStopsTheCheckedAppsOnly() {
        WhiteListHelper.saveWhiteList(context, WhiteListHelper.TYPE_BOOST, new HashSet<>(Arrays.asList("com.example.kept")));
        BehaviorRecorder.saveCheckState(context, "com.example.unticked", 0);
        setProcesses(context,
                process("com.example.kept", 301, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.unticked", 304, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.game", 302, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.music", 303, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
        Recorder recorder = new Recorder();
        ProcessClearTask task = new ProcessClearTask(context, recorder);
        task.setIncludeHibernated(true);
        // Auto clean makes the same start call go on from the scan to stopping apps, and it
        // reports through onCleanFinished and onRunningUpdated.
        task.setAutoClean(true);
        task.start(false);
        // Only the game is stoppable and still checked: the kept app is whitelisted, the unticked
        // app was saved with state 0, and the music app is in the foreground. So exactly one app
        // is killed, and getBackgroundPackage shows it as the package passed to
        // killBackgroundProcesses.
        assertEquals(1, recorder.killed);
        assertEquals("com.example.game", shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertEquals(3, recorder.aborted.size());
        // After the clean, the running list reported back holds a single entry.
        assertEquals(1, recorder.running.size());
    }
}
