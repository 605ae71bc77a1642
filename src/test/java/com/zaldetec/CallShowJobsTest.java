/*
 * Robolectric tests that drive the after-call screen, its mark and block buttons, and the reminder
 * and mark-saved popups, each against a fresh local caller-id server. setUp clears the static
 * block database and tab selection, starts the server on a free port and hands its base URL to the
 * app code. callEnded and started pop the next intent the shadow application recorded and build
 * that activity, so they must be called in the order the activities were started. waitFor polls
 * while idling the main looper, because server and database results arrive from other threads and
 * update views through posted work. onWorker runs database lookups on a thread other than the main
 * one.
 */
package com.zaldetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albeno.security.pro.app.TabSelector;
import com.fantasy.core.FantasyCore;
import com.localserver.callerid.CallerIdServer;
import com.torteren.block.BlockCallbackRegistry;
import com.torteren.block.CallBlockManager;
import com.torteren.block.db.entity.PhoneMark;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import taltetra.BlockCallPrefs;
import taltetra.BlockNumManager;
import taltetra.MarkSyncManager;

/**
 * The after-call screen and the reminders, reached the way the block module reaches them: through
 * the callback that BlockCallbackRegistry holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CallShowJobsTest {
    /**
     * The one caller number every test reports and that the server's marks are keyed on.
     */
    private static final String NUMBER = "+15551234567";
    private Application app;
    private CallerIdServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Static, so it is reset before each test to drop the database reference an earlier test
        // left behind.
        CallBlockManager.database = null;
        // A fresh three-slot array, all false, so no tab choice carries over between tests through
        // this static field.
        TabSelector.selectedTabs = new boolean[3];
        server = new CallerIdServer();
        // Port 0 lets the system pick a free port; getUrl("") then yields the base address that
        // pointAt passes to the app code.
        server.start(0);
        taltetra.CallShowJobsTest.pointAt(app, server.getUrl(""));
    }

    @After
    public void tearDown() {
        // Stops the per-test server so its port and threads do not outlive the test.
        server.stop();
    }

    /** Reports a finished incoming call and builds the screen the navigator started for it. */
    private ActivityController<PhoneCallShowActivity> callEnded(String name) {
        // A null name stands for a caller with no contact name; 65000 ms reaches the duration view
        // as "01:05".
        BlockCallbackRegistry.getCallback().onCallLogged(app, NUMBER, name, 65000, System.currentTimeMillis(), 1);
        // The intent is consumed here, so a second call reads the next started activity; the
        // assertion proves the callback chose the after-call screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneCallShowActivity.class.getName(), started.getComponent().getClassName());
        // The intent that was started is reused, so its extras reach the built screen.
        return Robolectric.buildActivity(PhoneCallShowActivity.class, started).setup();
    }

    private <T extends Activity> ActivityController<T> started(Class<T> type) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup();
    }

    /**
     * At most 400 rounds of 25 ms sleep, about 10 seconds plus idle time; each round idles the
     * main looper first so work posted from background threads runs before the check.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        fail("condition not reached");
    }

    /**
     * A new single-thread executor per call, shut down in finally; get waits at most 10 seconds
     * and rethrows the task's failure.
     */
    private static <T> T onWorker(Callable<T> task) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(task).get(10, TimeUnit.SECONDS);
        } finally {
            worker.shutdown();
        }
    }

    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    @Test
    public void afterACallTheScreenShowsTheMarkTheServerHolds() throws Exception {
        FantasyCore.setPrivacyConsent(app, true);
        // Three identical marks make the server count 3, which the screen words as "3 people
        // marked it as Pizza shop".
        for (int i = 0; i < 3; i++) server.addMark(NUMBER, "1", "10002", "Pizza shop");

        final Activity screen = callEnded(null).get();

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Pizza shop".equals(text(screen, com.apus.security.R.id.tv_mark_type).getText().toString());
            }
        });
        assertEquals("3 people marked it as Pizza shop",
                text(screen, com.apus.security.R.id.mark_phone_number).getText().toString());
        // With no contact name, the number itself fills the name line.
        assertEquals(NUMBER, text(screen, com.apus.security.R.id.user_name).getText().toString());
    }

    @Test
    public void aContactsNameComesBeforeAnyMark() throws Exception {
        FantasyCore.setPrivacyConsent(app, true);
        server.addMark(NUMBER, "1", "10002", "Pizza shop");

        final Activity screen = callEnded("Alice").get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Alice".equals(text(screen, com.apus.security.R.id.user_name).getText().toString());
            }
        });
        // With a contact name the mark label stays hidden, even though the server holds a mark for
        // the number.
        assertEquals(View.GONE, screen.findViewById(com.apus.security.R.id.tv_mark_type).getVisibility());
        assertEquals("01:05", text(screen, com.apus.security.R.id.duartion).getText().toString());
    }

    @Test
    public void aFreeTextMarkIsSavedUploadedAndShownBeforeTheServersLabelOnTheNextCall() throws Exception {
        FantasyCore.setPrivacyConsent(app, true);
        // Both blocking and mark upload are switched on so the typed mark is sent to the server.
        BlockCallPrefs.setBoolean(app, "key_block_call_enabled", true);
        BlockCallPrefs.setBoolean(app, "key_block_upload_mark", true);
        // Three server marks of type 10001 with empty text, so the label seen on the next call can
        // only come from the locally saved mark.
        for (int i = 0; i < 3; i++) server.addMark(NUMBER, "1", "10001", "");

        ActivityController<PhoneCallShowActivity> first = callEnded(null);
        final Activity screen = first.get();
        // Lets the screen finish its startup work before the mark button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(com.apus.security.R.id.activity_phonefinish_mark_btn).performClick();

        // The tag grid: the second built-in tag is the free-text one (10002).
        final Dialog markDialog = ShadowDialog.getLatestDialog();
        assertNotNull(markDialog);
        // getChildAt(1) would be null until the grid has laid out its second tag.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView grid = (RecyclerView) markDialog.findViewById(com.torteren.block.R.id.rlv);
                return grid.getChildCount() >= 2;
            }
        });
        RecyclerView grid = (RecyclerView) markDialog.findViewById(com.torteren.block.R.id.rlv);
        grid.getChildAt(1).performClick();

        Dialog input = ShadowDialog.getLatestDialog();
        input.findViewById(com.torteren.block.R.id.submit).performClick();
        // A submit with empty text leaves the input dialog open.
        assertTrue("blank text is ignored", input.isShowing());
        ((EditText) input.findViewById(com.torteren.block.R.id.dialog_manual_input_et)).setText("Pizza shop");
        input.findViewById(com.torteren.block.R.id.submit).performClick();

        // Four marks: the three seeded ones plus the one just uploaded.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getMarks(NUMBER, "1").size() == 4;
            }
        });
        // The saved mark is read back locally; its type, level and text show what the free-text
        // tag stored.
        PhoneMark saved = onWorker(new Callable<PhoneMark>() {
            @Override
            public PhoneMark call() {
                return new MarkSyncManager().findMark(NUMBER);
            }
        });
        assertEquals("10002", saved.type);
        assertEquals(4, saved.dangerLevel);
        assertEquals("Pizza shop", saved.markText);
        first.destroy();

        // A second call for the same number, reported after the first screen was destroyed.
        final Activity next = callEnded(null).get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Pizza shop".equals(text(next, com.apus.security.R.id.user_name).getText().toString());
            }
        });
        // On that call the typed text takes the name line and the label shows the generic mark
        // string, not the server's type.
        assertEquals(app.getString(com.apus.security.R.string.string_mark),
                text(next, com.apus.security.R.id.tv_mark_type).getText().toString());
    }

    @Test
    public void blockingFromTheScreenListsTheNumberAndRefreshesTheBlockList() throws Exception {
        FantasyCore.setPrivacyConsent(app, true);
        Activity screen = callEnded(null).get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(com.apus.security.R.id.block_tv).performClick();

        // The refresh broadcast is the sign that blocking finished; only then is the block list
        // queried.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                    if ("CALL_LOG_FRAGMENT_REFRESH_CALLLOG".equals(sent.getAction())) return true;
                }
                return false;
            }
        });
        assertNotNull(onWorker(new Callable<Object>() {
            @Override
            public Object call() {
                return new BlockNumManager().findByNumber(NUMBER);
            }
        }));
    }

    @Test
    public void theBlockerReminderClosesWhenTheAfterCallScreenOpens() {
        FantasyCore.setPrivacyConsent(app, true);
        BlockCallbackRegistry.getCallback().onNumberBlocked(app, NUMBER);
        // onNumberBlocked starts the reminder, which stays open until the after-call screen
        // appears.
        Activity remind = started(PhoneRemindActivity.class).get();
        assertFalse(remind.isFinishing());

        callEnded(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(remind.isFinishing());
    }

    @Test
    public void aSecondQuickCloseOfTheReminderOffersToSwitchRemindersOff() {
        // An empty number is enough to start the reminder; the open counter reaches 1 after the
        // first close.
        BlockCallbackRegistry.getCallback().onNumberBlocked(app, "");
        started(PhoneRemindActivity.class).get().finish();
        assertEquals(1, BlockCallPrefs.getInt(app, "key_remind_dialog_open_times", 0));
        BlockCallbackRegistry.getCallback().onNumberBlocked(app, "");
        started(PhoneRemindActivity.class).get().finish();

        // The second close starts the switch-off dialog, which is popped after the second
        // reminder's intent.
        Activity dialog = started(PhoneRemindDialogActivity.class).get();
        // Switching off stores the never-show flag and closes the dialog.
        dialog.findViewById(com.apus.security.R.id.switchoff).performClick();

        assertTrue(BlockCallPrefs.getBoolean(app, "key_remind_never_show", false));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void theMarkSavedPopupShowsItsTitlesAndClosesByItself() {
        BlockCallbackRegistry.getCallback().onNumberMarked(app, NUMBER, "3");
        Activity popup = started(PhoneMarkSuccessActivity.class).get();
        assertEquals(NUMBER, text(popup, com.apus.security.R.id.dialog_harass_success_big_tv).getText().toString());

        // Advances the main looper clock by 2600 ms so the popup's delayed close runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));

        assertTrue(popup.isFinishing());
    }

    @Test
    public void aQuickSecondTapOnSubmitSavesTheTypedMarkOnce() throws Exception {
        Intent intent = new Intent(app, PhoneInputMarkActivity.class).putExtra("NUMBER", NUMBER);
        final Activity input = Robolectric.buildActivity(PhoneInputMarkActivity.class, intent).setup().get();
        ((EditText) input.findViewById(com.apus.security.R.id.dialog_manual_input_et)).setText("Pizza shop");
        // Two clicks back to back; the count checked below must stay at 1.
        input.findViewById(com.apus.security.R.id.submit).performClick();
        input.findViewById(com.apus.security.R.id.submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return input.isFinishing();
            }
        });
        // Leaves time for any late background save from the second click to land before the count
        // is read.
        Thread.sleep(300);
        assertEquals(1, BlockCallPrefs.getInt(app, "key_all_mark_count", 0));
    }

    @Test
    public void callDurationsAreShownAsMinutesAndSeconds() {
        // 125600 ms is 125 s once the 600 ms are dropped, so 2 min 6 s; 3600000 ms shows as 60
        // minutes rather than an hour field.
        assertEquals("02:06", PhoneCallShowActivity.formatDuration(125600));
        assertEquals("60:00", PhoneCallShowActivity.formatDuration(3600000));
        assertEquals("00:00", PhoneCallShowActivity.formatDuration(0));
    }
}
