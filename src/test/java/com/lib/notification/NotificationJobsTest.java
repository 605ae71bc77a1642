/*
 * Robolectric tests of the notification cleaner, the notification history and Message Security.
 * setUp resets the cleaner manager's stored lists, writes this app's listener into
 * enabled_notification_listeners, and creates and connects NotificationLService. The post helper
 * adds a notification to the shadow's active list, delivers onNotificationPosted, and drains the
 * work looper and the main looper, so the handling is finished before the asserts run. Outcomes
 * are read from the manager's cleaned and security lists, the history DAO, the service's active
 * notifications, and the app's own notification with id 9001.
 */
package com.lib.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lib.notification.history.NCIntroActivity;
import com.lib.notification.history.NotificationCleanActivity;
import com.lib.notification.history.NotificationHistoryFragment;
import com.lib.notification.notificationhistory.database.NotificationHistory;
import com.lib.notification.ns.NotifySecurityActivity;
import com.albeno.security.pro.ui.BoostScreenTest;
import com.albeno.security.pro.ui.HomeDrawer;
import com.android.commonlib.widget.expandable.StickyHeaderRecyclerView;
import com.notification.service.NotificationLService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import taltetra.BlockStatusMap;
import taltetra.HomeBottomItem;
import taltetra.LooperProvider;
import taltetra.NotificationCleanManager;
import taltetra.NotificationHistoryDao;
import taltetra.NotificationItem;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {
    private static final String CHAT = "com.example.chat";
    private static final String GAME = "com.example.game";
    /**
     * One hour in milliseconds, used to age the history records.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private Context context;
    private NotificationLService service;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // NotificationCleanManager is read through static methods, so its lists are reset here to
        // keep them from carrying over between tests.
        NotificationCleanManager.cleanAll(context);
        NotificationCleanManager.clearAll(context);
        // The user granted notification access; the system binds and connects the listener.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, NotificationLService.class).flattenToString());
        service = Robolectric.buildService(NotificationLService.class).create().get();
        // create() alone does not call onListenerConnected, so the test calls it the way the
        // system would after binding.
        service.onListenerConnected();
    }

    /**
     * Builds a notification whose flags are ORed onto the ones the builder set, and wraps it for
     * user 0-independent delivery with uid 10123 and the given post time. It is first added as
     * active, so a cancel by the listener shows up as a drop in activeCount.
     */
    private StatusBarNotification post(String pkg, int id, String title, String text, long postTime, int flags) {
        Notification n = new Notification.Builder(context, "c").setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title).setContentText(text).build();
        n.flags |= flags;
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, 10123, 0, n,
                Process.myUserHandle(), null, postTime);
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        // Both loopers are drained so that whatever the listener handed to the work looper, and
        // whatever came back to the main thread, has run before post returns.
        shadowOf(LooperProvider.getWorkLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return sbn;
    }

    /** Taps the home drawer row of the type and builds the screen it starts. */
    private static <T extends Activity> T openFromDrawer(int type, Class<T> page) {
        // Checks which screen the drawer row leads to before building that screen from the intent.
        Intent start = HomeDrawer.tap(type);
        assertEquals(page.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(page, start).setup().get();
    }

    /** The result page the app's own callback started, checked for its type and count. */
    private void assertResultPage(Activity from, int type, int titleRes, int count) {
        // Reads the type from the RESULT_TYPE extra, defaulting to 0, and expects the bottom title
        // to be titleRes formatted with the count as a string.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type, next.getIntExtra("RESULT_TYPE", 0));
        assertEquals(context.getString(titleRes, String.valueOf(count)),
                next.getStringExtra("commontransition_bottomtitle_text"));
    }

    private int activeCount() {
        // Counts the shadow's active notifications; a notification the listener cancelled is no
        // longer among them.
        return service.getActiveNotifications().length;
    }

    private Notification ownNotification() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the app's own notification with id 9001, or null when the app has posted none.
        return shadowOf(nm).getNotification(9001);
    }

    private static NotificationHistory record(String pkg, String content, long postTime) {
        NotificationHistory h = new NotificationHistory();
        h.packageName = pkg;
        h.content = content;
        h.title = "t";
        h.postTime = postTime;
        // The unique key comes from generateHash, which
        // historyKeepsOneRowPerNotificationAndSkipsEmptyText shows to return null for empty
        // content or a post time of 0.
        h.uniqueKey = h.generateHash();
        return h;
    }

    private static void idleAll() {
        // Three rounds over both loopers let work that one looper posts to the other, and then
        // back again, run before the asserts.
        for (int i = 0; i < 3; i++) {
            shadowOf(LooperProvider.getWorkLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // Job: the listener cleans a chosen app's notification, lists it, records and counts it.
    @Test
    public void postedNotificationOfABlockedAppIsCleanedRecordedAndCounted() {
        NotificationSettings.setCleanerEnabled(context, true);
        // The cleaner is on and GAME is blocked, so its notification is cancelled (0 active), kept
        // in the cleaned list, recorded in history, and followed by the app's own notification.
        BlockStatusMap.setBlocked(context, GAME, true);

        post(GAME, 7, "Bonus", "Your daily bonus is ready", System.currentTimeMillis(), 0);

        assertEquals(0, activeCount());
        List<NotificationItem> cleaned = NotificationCleanManager.getNotifications();
        assertEquals(1, cleaned.size());
        assertEquals("Your daily bonus is ready", cleaned.get(0).content);
        List<NotificationHistory> history = new NotificationHistoryDao(context).getAllHistory();
        assertEquals(1, history.size());
        assertEquals(GAME, history.get(0).packageName);
        assertNotNull(ownNotification());
    }

    // Job: the cleaner page lists the cleaned notifications and "Clean" empties them into the
    // result page of type 308.
    @Test
    public void cleanerPageCleansAllAndOpensTheResult() throws Exception {
        NotificationSettings.setCleanerEnabled(context, true);
        post(GAME, 1, "a", "first", System.currentTimeMillis(), 0);
        post(GAME, 2, "b", "second", System.currentTimeMillis(), 0);

        // Drawer row 17 opens the cleaner page, which lists the two notifications cleaned from
        // GAME.
        NotificationCleanActivity activity = openFromDrawer(17, NotificationCleanActivity.class);
        idleAll();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.notify_clean_ryl);
        assertEquals(2, list.getAdapter().getItemCount());

        activity.findViewById(R.id.notify_clean_bottom_btn).performClick();
        idleAll();
        assertResultPage(activity, 308, R.string.string_intercepted_notice, 2);
        assertTrue(activity.isFinishing());
        // The page finishes before the stored list is emptied, so the test waits up to 50 rounds
        // of 10 ms for it to become empty.
        for (int i = 0; i < 50 && !NotificationCleanManager.getNotifications().isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertTrue(NotificationCleanManager.getNotifications().isEmpty());
    }

    // Job: the history tab shows the last 3 days, or the last day once 1 day is chosen; records
    // older than 3 days are pruned, and "Clean" deletes the shown ones into result page 316.
    @Test
    public void historyTabShowsOneOrThreeDaysAndCleansTheShownRecords() {
        NotificationSettings.setCleanerEnabled(context, true);
        NotificationHistoryDao dao = new NotificationHistoryDao(context);
        long now = System.currentTimeMillis();
        // Records at 1 hour, 5 hours, 48 hours and 7 days old. Opening the history tab prunes the
        // 7-day record, which leaves three both shown and stored.
        dao.insert(record(CHAT, "recent", now - HOUR));
        dao.insert(record(GAME, "this morning", now - 5 * HOUR));
        dao.insert(record(CHAT, "two days ago", now - 48 * HOUR));
        dao.insert(record(CHAT, "last week", now - 7 * 24 * HOUR));

        NotificationCleanActivity activity = openFromDrawer(17, NotificationCleanActivity.class);
        ((android.support.design.widget.TabLayout) activity.findViewById(R.id.notification_clean_tabs)).getTabAt(1).select();
        idleAll();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_nchistory_rv);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, dao.getAllHistory().size());

        // Picking one day in the time popup narrows the list to the 1-hour and 5-hour records,
        // with the newest first.
        activity.findViewById(R.id.noti_header_time_tv2).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.pop_layout_oneday).performClick();
        idleAll();
        assertEquals(2, list.getAdapter().getItemCount());
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationHistoryFragment) {
                assertEquals("recent", ((NotificationHistory) ((NotificationHistoryFragment) f).getItems().get(0)).content);
            }
        }

        activity.findViewById(R.id.fragment_nchistory_bottom_btn).performClick();
        idleAll();
        assertResultPage(activity, 316, com.apus.security.R.string.string_cleared_message_result, 2);
        // the record outside the shown day stays
        assertEquals(1, dao.getAllHistory().size());
        assertEquals("two days ago", dao.getAllHistory().get(0).content);
    }

    // The home's Notification Cleaner shortcut opens the intro while the cleaner is off, as the
    // drawer row does.
    @Test
    public void homeShortcutOpensTheIntroWhileTheCleanerIsOff() {
        // The cleaner is off by default, so the shortcut leads to the intro; once it is enabled,
        // the same shortcut leads to the cleaner page.
        Intent start = BoostScreenTest.tapHomeBottom(HomeBottomItem.TYPE_NOTIFICATION_CLEAN);
        assertEquals(NCIntroActivity.class.getName(), start.getComponent().getClassName());
        NotificationSettings.setCleanerEnabled(context, true);
        start = BoostScreenTest.tapHomeBottom(HomeBottomItem.TYPE_NOTIFICATION_CLEAN);
        assertEquals(NotificationCleanActivity.class.getName(), start.getComponent().getClassName());
    }

    // A record of a notification without a large icon is deleted from its row's menu, and the
    // history goes on recording.
    @Test
    public void deletingARecordWithoutAnIconKeepsTheHistoryRecording() {
        NotificationSettings.setCleanerEnabled(context, true);
        NotificationHistoryDao dao = new NotificationHistoryDao(context);
        // Records built by the record helper carry no icon fields, which is the case this test
        // covers.
        dao.insert(record(CHAT, "first", System.currentTimeMillis() - HOUR));
        dao.insert(record(GAME, "second", System.currentTimeMillis() - 2 * HOUR));

        NotificationCleanActivity activity = openFromDrawer(17, NotificationCleanActivity.class);
        ((android.support.design.widget.TabLayout) activity.findViewById(R.id.notification_clean_tabs)).getTabAt(1).select();
        idleAll();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_nchistory_rv);
        // Opens the menu of the first history row and chooses delete, which leaves one row both in
        // the list and in the DAO.
        list.getChildAt(0).findViewById(R.id.notification_item_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_layout_delete).performClick();
        idleAll();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, dao.getAllHistory().size());

        post(CHAT, 3, "New", "message", System.currentTimeMillis(), 0);
        // A notification posted after the delete is still recorded, which brings the history back
        // to two rows.
        assertEquals(2, dao.getAllHistory().size());
    }

    // Job: Message Security hides a chosen messenger's message behind the app's own notification
    // and lists it on its page.
    @Test
    public void messageSecurityHidesAChosenMessengersMessage() {
        NotificationSettings.setMessageSecurityEnabled(context, true);
        NotificationSettings.setSecurityApp(context, CHAT, true);

        // With Message Security on and CHAT chosen, CHAT's message is cancelled and kept out of
        // the cleaner list. It goes into the security list, and the app posts its own notification
        // in its place.
        post(CHAT, 3, "Ann", "See you at 8", System.currentTimeMillis(), 0);

        assertEquals(0, activeCount());
        assertTrue(NotificationCleanManager.getNotifications().isEmpty());
        assertEquals(1, NotificationCleanManager.getSecurityNotifications().size());
        assertNotNull(ownNotification());

        // Drawer row 18 opens the Message Security page.
        NotifySecurityActivity page = openFromDrawer(18, NotifySecurityActivity.class);
        idleAll();
        StickyHeaderRecyclerView list = (StickyHeaderRecyclerView) page.findViewById(R.id.notify_security_list_view);
        boolean listed = false;
        for (NotificationItem item : NotificationCleanManager.getSecurityNotifications()) {
            listed |= CHAT.equals(item.packageName) && "See you at 8".equals(item.content);
        }
        assertTrue(listed);
        // The message and the one-time welcome entry.
        assertEquals(2, list.getChildItemCount());
    }

    // Rules: what the listener leaves in the status bar.
    @Test
    public void ongoingOwnUnblockedAndProtectedAppsAreNotCleaned() {
        NotificationSettings.setCleanerEnabled(context, true);
        // Four cases are left alone: an ongoing notification, one from this app itself, one from
        // an app explicitly unblocked, and one from a Message Security app while Message Security
        // is off. All four stay active, and neither list gains an entry.
        post(GAME, 1, "music", "playing", System.currentTimeMillis(), Notification.FLAG_ONGOING_EVENT);
        post(context.getPackageName(), 2, "own", "own text", System.currentTimeMillis(), 0);
        BlockStatusMap.setBlocked(context, "com.example.mail", false);
        post("com.example.mail", 3, "mail", "new mail", System.currentTimeMillis(), 0);
        // A Message Security app is let through by the cleaner while Message Security is off.
        NotificationSettings.setSecurityApp(context, CHAT, true);
        post(CHAT, 4, "Ann", "hi", System.currentTimeMillis(), 0);

        assertEquals(4, activeCount());
        assertTrue(NotificationCleanManager.getNotifications().isEmpty());
        assertTrue(NotificationCleanManager.getSecurityNotifications().isEmpty());
    }

    @Test
    public void cleanerOffLeavesNotificationsButHistoryStillRecords() {
        // The cleaner is off by default, so the notification stays active and the app posts
        // nothing of its own, yet history still records one row.
        post(GAME, 1, "Bonus", "ready", System.currentTimeMillis(), 0);
        assertEquals(1, activeCount());
        assertTrue(NotificationCleanManager.getNotifications().isEmpty());
        assertEquals(1, new NotificationHistoryDao(context).getAllHistory().size());
        assertNull(ownNotification());

        NotificationSettings.setHistoryEnabled(context, false);
        // With history turned off, this second post adds no row.
        post(GAME, 2, "Bonus", "again", System.currentTimeMillis(), 0);
        assertEquals(1, new NotificationHistoryDao(context).getAllHistory().size());
    }

    @Test
    public void historyKeepsOneRowPerNotificationAndSkipsEmptyText() {
        long t = System.currentTimeMillis();
        // The same package, id, text and time posted twice yield one row, and a notification with
        // null text is not recorded, so the history ends with one row.
        post(GAME, 1, "Bonus", "ready", t, 0);
        post(GAME, 1, "Bonus", "ready", t, 0);
        post(GAME, 2, "Title only", null, t, 0);
        assertEquals(1, new NotificationHistoryDao(context).getAllHistory().size());
        assertNull(record(GAME, "", t).generateHash());
        assertNull(record(GAME, "x", 0).generateHash());
    }

    @Test
    public void blockStatusFallsBackToTheLetThroughList() {
        // Without an explicit entry, a Message Security app counts as let through and any other
        // app as blocked. An explicit setBlocked overrides this in both directions, and a blocked
        // entry is stored as 1.
        NotificationSettings.setSecurityApp(context, CHAT, true);
        assertTrue(BlockStatusMap.isBlocked(context, GAME));
        assertFalse(BlockStatusMap.isBlocked(context, CHAT));
        BlockStatusMap.setBlocked(context, CHAT, true);
        BlockStatusMap.setBlocked(context, GAME, false);
        assertTrue(BlockStatusMap.isBlocked(context, CHAT));
        assertFalse(BlockStatusMap.isBlocked(context, GAME));
        assertEquals(Integer.valueOf(1), BlockStatusMap.load(context).get(CHAT));
    }

    @Test
    public void accessRuleNeedsTheListenerComponent() {
        // Access counts as granted because setUp wrote this app's listener component; naming
        // another component removes it. The cleaner switch can then be on while the cleaner is
        // still not active.
        assertTrue(NotificationSettings.isListenerPermissionGranted(context));
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                "com.other/com.other.Listener");
        assertFalse(NotificationSettings.isListenerPermissionGranted(context));
        NotificationSettings.setCleanerEnabled(context, true);
        assertFalse(NotificationUtils.isCleanerActive(context));
        assertTrue(NotificationUtils.isCleanerSwitchOn(context));
    }
}
