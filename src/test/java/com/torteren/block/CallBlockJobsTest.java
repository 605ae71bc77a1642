/*
 * Joins the call blocker's parts as the app runs them under Robolectric: the block list stored
 * through BlockNumManager in a Room database, the blocking service that CallBlockManager.enable
 * starts and that ends ringing calls through the recording TelecomManager shadow, the number
 * filters, the call assistant that reports finished calls to a registered callback, and the
 * screens that add, show and remove numbers. setUp grants phone and contacts permissions and
 * resets the static database, filter instance and end-call count so no test sees another's state.
 * Database work runs on a worker thread through bg, while waitFor polls a condition between
 * main-looper drains, so the tests wait for work the app does on other threads.
 */
package com.torteren.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.security.pro.ui.BoostScreenTest;
import com.albeno.security.pro.ui.HomeDrawer;
import com.notification.service.NotificationLService;
import com.torteren.block.db.entity.BlockNum;
import com.torteren.block.service.BlockService;
import com.torteren.block.service.CallAssService;
import com.torteren.block.service.RemindBlockService;
import com.torteren.block.ui.BlockCallingActivity;
import com.torteren.block.ui.CallBlockSettingActivity;
import com.torteren.block.ui.MarkContributionActivity;
import com.torteren.block.ui.NumberListActivity;
import com.torteren.block.ui.PhoneBlockListActivity;
import com.torteren.block.ui.UserPhoneDetailActivity;
import com.ui.lib.customview.CommonSwitchButton;
import com.zaldetec.PhoneRemindActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelecomManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import taltetra.BlockCallPrefs;
import taltetra.BlockNumManager;
import taltetra.ConfigReader;
import taltetra.DisplayOptions;
import taltetra.FilterManager;
import taltetra.HomeBottomItem;
import taltetra.ImageLoader;
import taltetra.MarkPhoneDialog;
import taltetra.MarkSyncManager;
import taltetra.PhoneNumberUtils;

/**
 * The call blocker as the app joins it: numbers on the block list, the blocking service started
 * by CallBlockManager.enable and fed by the telephony listener, the number filters and the block
 * database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallBlockJobsTest.EndingTelecomManager.class)
public class CallBlockJobsTest {

    /** TelecomManager that records the calls it ends. */
    @Implements(TelecomManager.class)
    public static class EndingTelecomManager extends ShadowTelecomManager {
        /**
         * Static because Robolectric creates the shadow instance itself; the tests read the count
         * through the class and setUp resets it to zero.
         */
        static int ended;

        /**
         * Replaces the real endCall so a blocked call is only counted and reported as ended; the
         * first ended call makes the count 1.
         */
        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    /** The host's screens, as the block module asks for them. */
    public static class HostScreens implements BlockCallbackRegistry.BlockCallback {
        /**
         * Filled only by onCallLogged; tests clear loggedNumber before each call so polling waits
         * for a fresh report.
         */
        String loggedNumber;
        String loggedName;
        int loggedType;

        /**
         * The other callbacks are no-ops because the tests only look at logged calls.
         */
        @Override public void onStart(Context context) { }
        @Override public void onStatusChanged(Context context, int advise) { }
        @Override public void onNumberBlocked(Context context, String phone) { }
        @Override public void onNumberMarked(Context context, String phone, String count) { }

        /**
         * Records the number, name and type of each finished call the assistant reports; the
         * duration and time are not kept.
         */
        @Override
        public void onCallLogged(Context context, String number, String name, long duration, long time, int type) {
            loggedNumber = number;
            loggedName = name;
            loggedType = type;
        }

        @Override public void onStop(Context context) { }
        @Override public void onPause(Context context) { }
        @Override public void onResume(Context context) { }
        @Override public void onRefresh(Context context) { }
        @Override public void onConfigChanged(Context context) { }
    }

    /** A contacts provider holding one contact, Alice, 4155550188. */
    public static class OneContact extends ContentProvider {
        /**
         * Returning true marks the provider as ready, so the resolver accepts queries to it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers any query with the same single row, whatever the uri, selection or sort, so
         * lookups by number and listing all contacts both see one contact.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // With no projection the cursor gets three default columns, so a query with a null
            // projection still gets the name and number.
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection
                    : new String[]{"_id", "display_name", "number"});
            // One value per requested column, filled by column name below.
            Object[] row = new Object[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                String column = cursor.getColumnName(i);
                // data1 is the column name of a phone data row's number and number is the one of a
                // phone lookup, so both kinds of query get 4155550188; _id and contact_id get 7
                // and any other column gets null.
                row[i] = "display_name".equals(column) ? "Alice"
                        : "data1".equals(column) || "number".equals(column) ? "4155550188"
                        : "_id".equals(column) || "contact_id".equals(column) ? 7 : null;
            }
            // Exactly one row, so a query for any number finds the contact; the stranger filter
            // test registers it only after checking an unknown number.
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Set fresh in setUp; permission grants and started-service queues are read through its
     * shadow.
     */
    private Application app;

    @Before
    public void setUp() {
        // READ_CONTACTS lets the stranger filter and the number picker query the contacts
        // provider; the phone permissions let the services listen to and end calls.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS);
        // The count is static, so without this reset an earlier test's ended calls would break the
        // equality check in the ringing test.
        EndingTelecomManager.ended = 0;
        // Dropping the cached database makes the next getDatabase open one for this test's
        // application; the migration test needs it to open the file it wrote itself.
        CallBlockManager.database = null;
        // Clears the filter singleton so reload and the filter switches act on a fresh instance.
        FilterManager.instance = null;
    }

    /**
     * Checks first and waits only while false: up to 100 rounds of draining the main looper and
     * sleeping 20 ms, about two seconds in all.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is called before each round, so a condition already true costs no wait.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final drain and check make a timeout fail here with the condition's last value.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }

    /** Taps the home drawer's call blocker row and builds the screen it starts. */
    private static BlockCallingActivity openBlocker() {
        // The drawer row's intent is only returned; building the activity from it here checks it
        // names the blocker's home screen.
        Intent start = HomeDrawer.tap(25);
        assertEquals(BlockCallingActivity.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(BlockCallingActivity.class, start).setup().get();
    }

    /** Taps the home's Call Blocker shortcut and builds the screen it starts. */
    private static BlockCallingActivity openFromHomeShortcut() {
        Intent start = BoostScreenTest.tapHomeBottom(HomeBottomItem.TYPE_CALL_BLOCK);
        assertEquals(BlockCallingActivity.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(BlockCallingActivity.class, start).setup().get();
    }

    /** Room refuses queries on the main thread, so database work runs on a worker thread. */
    private static <T> T bg(Callable<T> work) throws Exception {
        // Slot 0 holds the result and slot 1 any throwable, because the lambda cannot assign the
        // caller's locals.
        final Object[] result = new Object[2];
        Thread t = new Thread(() -> {
            try {
                result[0] = work.call();
            } catch (Throwable e) {
                // Catching Throwable includes assertion errors raised inside work, so they reach
                // the test thread too.
                result[1] = e;
            }
        });
        t.start();
        // Waits at most five seconds for the worker before reading the slots.
        t.join(5000);
        if (result[1] != null) {
            // Rethrows the worker's failure on the test thread, so an exception in database work
            // fails the test where bg was called.
            throw new AssertionError(result[1]);
        }
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    /** The first view under root showing exactly this text, or null. */
    private static TextView findText(View root, String text) {
        // Compares the whole text with equals, so a view whose text only contains the string does
        // not match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // Depth-first in child order: the first match found under the first matching child is
        // returned, so duplicates later in the tree are never reached.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Same depth-first walk as findText but matching by class, so a subclass of type matches too;
     * the switch tests use it to take the first switch under the settings list.
     */
    private static <T extends View> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the count on a worker thread, so it can be called inside waitFor from the main thread.
     */
    private int historyRows(String num, int type) throws Exception {
        return bg(() -> countHistory(num, type));
    }

    private int countHistory(String num, int type) {
        // Query arguments are bound, not pasted into the SQL; the number is matched exactly as
        // stored, without a country code.
        Cursor c = CallBlockManager.getDatabase().query(
                "SELECT * FROM block_history WHERE num = ? AND block_type = ?", new Object[]{num, type});
        // The cursor is closed even if getCount throws, so repeated polling does not leave cursors
        // open.
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void ringingCallFromBlockedNumberIsEndedRecordedAndNotified() throws Exception {
        // Stored in the block list before blocking is enabled, so the service loads it from the
        // start.
        bg(() -> new BlockNumManager().addNumber("+1 415-555-0123", 4));
        CallBlockManager.enable(app);
        assertTrue(CallBlockManager.isEnabled(app));
        // enable starts the service through the application; the test builds it itself because
        // Robolectric only records started services.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BlockService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(BlockService.class, started).create();

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Setting the ringing state calls the listener the service registered, with the number as
        // the system would pass it.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "+14155550123");
        // The call is ended once and one history row is written with type 2 for the number without
        // its +1 prefix, 4155550123.
        waitFor(() -> EndingTelecomManager.ended == 1 && historyRows("4155550123", 2) == 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted after the call is ended, so it is awaited on its own.
        waitFor(() -> shadowOf(nm).getNotification(5010) != null);
        // The total count of blocked calls rises from 0 to 1.
        assertEquals(1, BlockCallPrefs.getInt(app, "key_number_all_count", 0));

        // A number that is not on the list rings through.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "+14155550199");
        // Nothing ends this call, so there is no condition to poll; the test gives the service
        // time and then checks that the count stayed at 1.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, EndingTelecomManager.ended);
    }

    @Test
    public void strangerFilterBlocksUnknownNumbersOnlyWhenSwitchedOn() throws Exception {
        // Loads the filters with the stranger switch still off.
        FilterManager.getInstance().reload();
        // The number is in no list and no contact, yet the check passes while the switch is off.
        assertFalse(bg(() -> FilterManager.getInstance().checkNumber("1", "4155550111")));
        BlockCallPrefs.setBoolean(app, "key_block_stranger_num", true);
        // No reload happens between the switch and this check, so the test expects the filter to
        // read the switch when it checks.
        assertTrue(bg(() -> FilterManager.getInstance().checkNumber("1", "4155550111")));
        // A stranger block is logged in the history with type 3.
        waitFor(() -> historyRows("4155550111", 3) == 1);
        Robolectric.setupContentProvider(OneContact.class, ContactsContract.AUTHORITY);
        // Once the contacts provider answers with this number, the same filter lets the caller
        // through.
        assertFalse(bg(() -> FilterManager.getInstance().checkNumber("1", "4155550188")));
    }

    @Test
    public void hiddenNumberIsBlockedByCamouflageWithoutStickingToLaterCalls() throws Exception {
        // The switch is set before reload so the filter starts with it on.
        BlockCallPrefs.setBoolean(app, "key_block_cmouflage_num", true);
        FilterManager.getInstance().reload();
        // An empty country code and number, as a hidden caller gives, are blocked.
        assertTrue(bg(() -> FilterManager.getInstance().checkNumber("", "")));
        // A normal call right after must not be blocked, so the hidden-caller result does not
        // carry over.
        assertFalse(bg(() -> FilterManager.getInstance().checkNumber("1", "4155550122")));
    }

    @Test
    public void abroadFilterBlocksOtherCountryCodes() throws Exception {
        BlockCallPrefs.setBoolean(app, "key_block_abroad_num", true);
        FilterManager.getInstance().reload();
        // A call with country code 44 is blocked by the abroad switch, while the code 1 call below
        // is let through.
        assertTrue(bg(() -> FilterManager.getInstance().checkNumber("44", "2079460958")));
        assertFalse(bg(() -> FilterManager.getInstance().checkNumber("1", "4155550122")));
    }

    @Test
    public void numbersAreNormalisedBeforeTheyAreStoredAndMatched() throws Exception {
        // Spaces, brackets and dashes are dropped while the leading plus stays.
        assertEquals("+442079460958", PhoneNumberUtils.normalizeNumber("+44 (20) 7946-0958"));
        // A leading 0 is kept, so a national number stays national.
        assertEquals("02079460958", PhoneNumberUtils.normalizeNumber("020 7946 0958"));
        BlockNumManager manager = new BlockNumManager();
        // Added with a 00 international prefix, yet found below by its plus form and stored split
        // into country code 44 and national number 2079460958.
        bg(() -> manager.addNumber("0044 20 7946 0958", 4));
        BlockNum stored = bg(() -> manager.findByNumber("+442079460958"));
        assertNotNull(stored);
        assertEquals("44", stored.countryCode);
        assertEquals("2079460958", stored.num);
        FilterManager.getInstance().reload();
        // After reload the split pair is matched by the filter like a blocked call from that
        // country.
        assertTrue(bg(() -> FilterManager.getInstance().checkNumber("44", "2079460958")));
        bg(() -> {
            manager.deleteBlockNum(stored);
            return null;
        });
        // After the delete, even the bare national number finds nothing.
        assertNull(bg(() -> manager.findByNumber("2079460958")));
    }

    @Test
    public void version1DatabaseIsMigratedKeepingItsRows() throws Exception {
        // The file is written at the database path under the name block.db before the app opens
        // it, so the app finds an old database instead of creating one.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("block.db"), null);
        // Creates the block_num table with its columns and composite country and number key.
        db.execSQL("CREATE TABLE `block_num` (`country` TEXT NOT NULL, `num` TEXT NOT NULL, `source` INTEGER NOT NULL, `last_update_time` INTEGER NOT NULL, `temp1` TEXT, `temp2` TEXT, `temp3` TEXT, PRIMARY KEY(`country`, `num`))");
        db.execSQL("CREATE TABLE `block_history` (`country` TEXT NOT NULL, `num` TEXT NOT NULL, `block_time` INTEGER NOT NULL, `block_type` INTEGER NOT NULL, `temp1` TEXT, `temp2` TEXT, `temp3` TEXT, PRIMARY KEY(`country`, `num`))");
        db.execSQL("CREATE TABLE `phone_cache_item` (`country` TEXT NOT NULL, `num` TEXT NOT NULL, `mark_text` TEXT, `type` TEXT, `version` INTEGER NOT NULL, `carrier` TEXT, `region` TEXT, `language` TEXT, `count` INTEGER NOT NULL, `last_update_time` INTEGER NOT NULL, `danger_level` INTEGER NOT NULL, `source` INTEGER NOT NULL, `img` TEXT, `temp1` TEXT, `temp2` TEXT, `temp3` TEXT, PRIMARY KEY(`country`, `num`))");
        db.execSQL("CREATE TABLE `phone_mark_num` (`country` TEXT NOT NULL, `num` TEXT NOT NULL, `mark_text` TEXT, `language` TEXT, `type` TEXT, `version` INTEGER NOT NULL, `last_update_time` INTEGER NOT NULL, `retry` INTEGER NOT NULL, `danger_level` INTEGER NOT NULL, `img` TEXT, `last_retry_time` INTEGER NOT NULL, `temp1` TEXT, `temp2` TEXT, `temp3` TEXT, PRIMARY KEY(`country`, `num`))");
        db.execSQL("CREATE TABLE `default_tag` (`_id` TEXT NOT NULL, `desc` TEXT NOT NULL, `level` INTEGER NOT NULL, `img_selected` TEXT, `img_normal` TEXT, `temp1` TEXT, `temp2` TEXT, `temp3` TEXT, `selectImgId` INTEGER NOT NULL, `unselectImgId` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // One blocked number from version 1 that must survive the migration.
        db.execSQL("INSERT INTO block_num VALUES ('1', '4155550123', 4, 1, NULL, NULL, NULL)");
        // Version 1 and closing the handle make the app's database open see an old schema and run
        // its upgrade.
        db.setVersion(1);
        db.close();

        // Reading the list opens the database, which triggers the migration before the query.
        List<BlockNum> all = bg(() -> new BlockNumManager().getAll());
        assertEquals(1, all.size());
        assertEquals("4155550123", all.get(0).num);
        bg(() -> {
            // Runs a query through remindNumDao on the migrated database, so that DAO must work
            // after the upgrade, not only the old tables.
            CallBlockManager.getDatabase().remindNumDao().clear();
            return null;
        });
        // The database reports version 2 once the migration has run.
        assertEquals(2, (int) bg(() -> CallBlockManager.getDatabase().getOpenHelper().getReadableDatabase().getVersion()));
    }

    @Test
    public void blockerHomeListsTheBlockedNumberInItsFirstTab() throws Exception {
        bg(() -> new BlockNumManager().addNumber("4155550123", 4));
        BlockCallingActivity activity = openBlocker();
        View root = activity.getWindow().getDecorView();
        // The list loads asynchronously, so the test polls until the number's text appears
        // anywhere in the window.
        waitFor(() -> findText(root, "4155550123") != null);
    }

    @Test
    public void unblockingOneOfTwoNumbersKeepsTheOtherListedAndStored() throws Exception {
        BlockNumManager manager = new BlockNumManager();
        // Both inserts run in one worker call; the sum only packs them into a single Callable.
        bg(() -> manager.addNumber("4155550123", 4) + manager.addNumber("4155550124", 4));
        BlockCallingActivity activity = openFromHomeShortcut();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> findText(root, "4155550123") != null && findText(root, "4155550124") != null);
        View row = findText(root, "4155550123");
        // Climbs from the number's text view to the row view that is a direct child of the
        // RecyclerView, where the row's own buttons live.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        TextView remove = (TextView) row.findViewById(R.id.remove);
        // Checks the button found is the remove button by its text before clicking it.
        assertEquals(app.getString(R.string.remove_blocknum), remove.getText().toString());
        remove.performClick();
        // Removal is stored asynchronously, so the test polls the database until the number is
        // gone.
        waitFor(() -> bg(() -> manager.findByNumber("4155550123")) == null);
        // Advances the main looper clock by two seconds so delayed posts run before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(findText(root, "4155550124").isShown());
        assertNull(findText(root, "4155550123"));
        // The other number is still in the database, not only on screen.
        assertNotNull(bg(() -> manager.findByNumber("4155550124")));
    }

    @Test
    public void avatarRowReusedForAContactWithoutPhotoDropsThePreviousPhoto() throws Exception {
        // A tiny bitmap is enough for the view to hold a drawable.
        final Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        DisplayOptions photos = new DisplayOptions() {
            @Override
            public Bitmap load(Context context, String key) {
                // Only key "1" has a photo; any other key gives null, like a contact without one.
                return "1".equals(key) ? photo : null;
            }
        };
        ImageView avatar = new ImageView(app);
        ImageLoader.getInstance(app).displayImage(avatar, "1", null, photos);
        // The photo for key "1" is set asynchronously, so the test waits for the view to show it.
        waitFor(() -> avatar.getDrawable() != null);
        ImageLoader.getInstance(app).displayImage(avatar, "2", null, photos);
        // Checked right after the second call without waiting, so the view must already have
        // dropped the first photo when rebound to a key without one.
        assertNull(avatar.getDrawable());
    }

    @Test
    public void missedCallAfterSwitchingBlockingOffShowsTheReminder() throws Exception {
        File config = new File(ConfigReader.getConfigDir(app), "block_u.prop");
        config.getParentFile().mkdirs();
        // block.remind.open=1 written to the config directory and loaded by ConfigReader, so the
        // reminder after a missed call is switched on.
        Files.write(config.toPath(), "block.remind.open=1\n".getBytes("UTF-8"));
        ConfigReader.load(app, "block_u.prop");
        BlockCallingActivity blocker = openFromHomeShortcut();
        // Opening the blocker from the home shortcut leaves blocking enabled.
        assertTrue(CallBlockManager.isEnabled(app));
        assertEquals(View.GONE, blocker.findViewById(R.id.closed).getVisibility());
        blocker.findViewById(R.id.setting).performClick();
        Intent settings = shadowOf(blocker).getNextStartedActivity();
        CallBlockSettingActivity activity = Robolectric.buildActivity(CallBlockSettingActivity.class, settings).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Empties the started-service queue so the check after the switch sees only services
        // started by it.
        drain(true);
        // The first switch under the settings list is the master switch; clicking it turns
        // blocking off.
        findView(activity.findViewById(R.id.recycler_view), CommonSwitchButton.class).performClick();
        assertFalse(CallBlockManager.isEnabled(app));
        // Switching off starts the reminder service.
        assertTrue(drain(true).contains(RemindBlockService.class.getName()));
        // Robolectric only records the start, so the service is built here to register its call
        // listener.
        Robolectric.buildService(RemindBlockService.class).create();

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and then idle with no off-hook state in between, as for a call that was never
        // answered.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "4155550133");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        final Intent[] remind = new Intent[1];
        // Pops every started activity and keeps the reminder one, because other activities may be
        // queued before it.
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (PhoneRemindActivity.class.getName().equals(next.getComponent().getClassName())) {
                    remind[0] = next;
                }
            }
            return remind[0] != null;
        });
        PhoneRemindActivity shown = Robolectric.buildActivity(PhoneRemindActivity.class, remind[0]).setup().get();
        assertTrue(findText(shown.getWindow().getDecorView(), app.getString(R.string.phone_remind_title)).isShown());
        // The reminder screen shows its title and the control to turn blocking back on.
        assertTrue(shown.findViewById(R.id.remind_text_open).isShown());
    }

    @Test
    public void blockListScreenShowsTheCountAndBlocksATypedNumber() throws Exception {
        // A stored count of 3 blocked calls, which the page's tip must show.
        BlockCallPrefs.setInt(app, "key_number_all_count", 3);
        bg(() -> new BlockNumManager().addNumber("4155550123", 4));
        PhoneBlockListActivity activity = Robolectric.buildActivity(PhoneBlockListActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> findText(root, "4155550123") != null);
        // The tip uses the app's own format string, so the count is compared as the string "3".
        assertEquals(app.getString(R.string.interception_count, "3"),
                ((TextView) activity.findViewById(R.id.phone_list_tip)).getText().toString());

        // Adding by typing needs two dialogs: the first picks the input route, the second takes
        // the number.
        activity.findViewById(R.id.add_intercept_number).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_from_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_manual_input_et)).setText("4155550177");
        input.findViewById(R.id.submit).performClick();
        // The typed number is saved asynchronously, so the test polls the database for it.
        waitFor(() -> bg(() -> new BlockNumManager().findByNumber("4155550177")) != null);
    }

    @Test
    public void settingsMasterSwitchStopsAndStartsBlocking() throws Exception {
        CallBlockManager.enable(app);
        // Empties both service queues, stopped then started, so the switch's effects are the only
        // entries read below.
        drain(false);
        drain(true);
        CallBlockSettingActivity activity = Robolectric.buildActivity(CallBlockSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CommonSwitchButton master = findView(activity.findViewById(R.id.recycler_view), CommonSwitchButton.class);
        assertNotNull(master);
        // First click turns blocking off, which must stop the blocking service.
        master.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CallBlockManager.isEnabled(app));
        assertTrue(drain(false).contains(BlockService.class.getName()));
        // Second click turns it back on, which must start the service again.
        master.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CallBlockManager.isEnabled(app));
        assertTrue(drain(true).contains(BlockService.class.getName()));
    }

    /** The class names of the services started (or stopped) since the last call. */
    private List<String> drain(boolean started) {
        // Pops the chosen queue until it is empty, so the next call only sees services started or
        // stopped after this one.
        List<String> names = new java.util.ArrayList<>();
        Intent intent;
        while ((intent = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void numberDetailBlocksTheShownNumber() throws Exception {
        BlockCallingActivity host = openBlocker();
        // Starts the detail screen from the blocker's home screen, so the started intent is read
        // from that activity's queue.
        UserPhoneDetailActivity.start(host, "4155550155");
        Intent intent = shadowOf(host).getNextStartedActivity();
        UserPhoneDetailActivity detail = Robolectric.buildActivity(UserPhoneDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The detail screen shows the number it was started with.
        assertEquals("4155550155", ((TextView) detail.findViewById(R.id.user_phone_number)).getText().toString());
        // The right-hand button blocks the number shown, which is then awaited in the database.
        detail.findViewById(R.id.phone_right_tv).performClick();
        waitFor(() -> bg(() -> new BlockNumManager().findByNumber("4155550155")) != null);
    }

    @Test
    public void callAssistantHandsAFinishedCallToTheHost() throws Exception {
        HostScreens host = new HostScreens();
        // Registers the recording host before enable, so the assistant reports finished calls to
        // it.
        BlockCallbackRegistry.setCallback(host);
        CallBlockManager.enable(app);
        // enable starts the call assistant service too.
        assertTrue(drain(true).contains(CallAssService.class.getName()));
        Robolectric.buildService(CallAssService.class).create();
        // With READ_CALL_LOG the system passes the number with every state; the telephony shadow
        // passes it only while ringing, so the service's listener is called as the system does.
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneStateListener listener = shadowOf(tm).getListener();
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "4155550166");
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "4155550166");
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "4155550166");
        // Polls up to 50 rounds, advancing the main looper 100 ms and sleeping 20 ms each, until
        // the host gets the call.
        for (int i = 0; i < 50 && host.loggedNumber == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("4155550166", host.loggedNumber);
        // A call that rang, was answered and ended is reported with type 1.
        assertEquals(1, host.loggedType);
    }

    @Test
    public void callAssistantReportsNoNameForACallerAfterANamedOne() throws Exception {
        HostScreens host = new HostScreens();
        BlockCallbackRegistry.setCallback(host);
        CallBlockManager.enable(app);
        Robolectric.buildService(CallAssService.class).create();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneStateListener listener = shadowOf(tm).getListener();
        // The notification listener is built and connected, so it can pass the in-call screen's
        // notification on to the assistant.
        NotificationLService notifications = Robolectric.buildService(NotificationLService.class).create().get();
        notifications.onListenerConnected();
        String[] numbers = {"4155550167", "4155550168"};
        for (String number : numbers) {
            // Cleared before each call so the wait below cannot be satisfied by the previous
            // call's report.
            host.loggedNumber = null;
            listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, number);
            if (number.equals(numbers[0])) {
                // the in-call screen's notification, its title styled
                Notification call = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.sym_call_incoming).build();
                call.extras.putString("phoneNumber", number);
                call.extras.putCharSequence(Notification.EXTRA_TITLE, new SpannableString("Bob"));
                // Posted from the in-call UI package with the call's number in the extras, as the
                // system's call screen does.
                notifications.onNotificationPosted(new StatusBarNotification("com.android.incallui", "com.android.incallui",
                        1, null, 10123, 0, call, Process.myUserHandle(), null, System.currentTimeMillis()));
            }
            // Gives the assistant time to pick up the notification before the call is answered.
            Thread.sleep(300);
            listener.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, number);
            listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, number);
            for (int i = 0; i < 50 && host.loggedNumber == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertEquals(number, host.loggedNumber);
            // The first call's name comes from the notification's styled title; the second has no
            // notification and must report a null name, not the previous one.
            assertEquals(number.equals(numbers[0]) ? "Bob" : null, host.loggedName);
        }
    }

    @Test
    public void numberPickerBlocksThePickedContact() throws Exception {
        // Registers the one-contact provider before the picker opens, so its list shows that
        // contact.
        Robolectric.setupContentProvider(OneContact.class, ContactsContract.AUTHORITY);
        BlockCallingActivity host = openBlocker();
        // Launches the picker for a result, so its intent is read from the result queue.
        NumberListActivity.launch(host, 1);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        NumberListActivity picker = Robolectric.buildActivity(NumberListActivity.class, intent).setup().get();
        View root = picker.getWindow().getDecorView();
        waitFor(() -> findText(root, "Alice") != null);
        View row = findText(root, "Alice");
        // Climbs from the contact's name to the row that is a direct child of the RecyclerView,
        // which takes the click.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(picker.isFinishing());
        // Picking a contact finishes the picker with its number in the result.
        assertEquals("4155550188", shadowOf(picker).getResultIntent().getStringExtra("add_block_phone_list"));
        // The picked number is stored with source 1, checked on each poll since the save is
        // asynchronous.
        waitFor(() -> {
            BlockNum picked = bg(() -> new BlockNumManager().findByNumber("4155550188"));
            return picked != null && picked.source == 1;
        });
    }

    @Test
    public void markContributionSavesATypedNumberWithThePickedTag() throws Exception {
        MarkContributionActivity activity = Robolectric.buildActivity(MarkContributionActivity.class).setup().get();
        // Same two-dialog route as the block list: pick input, then type the number and submit.
        activity.findViewById(R.id.mark_number).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_from_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_manual_input_et)).setText("4155550199");
        input.findViewById(R.id.submit).performClick();
        String harassing = app.getString(R.string.harassing);
        // Waits for the tag dialog to replace the input dialog and show the harassing tag.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MarkPhoneDialog
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), harassing) != null);
        View tag = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), harassing);
        // Climbs from the tag text to its row in the tag list, which takes the click.
        while (!(tag.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            tag = (View) tag.getParent();
        }
        tag.performClick();
        waitFor(() -> bg(() -> new MarkSyncManager().findMark("4155550199")) != null);
        // The mark is saved with the type stored for the picked tag, 10001.
        assertEquals("10001", bg(() -> new MarkSyncManager().findMark("4155550199")).type);
    }
}
