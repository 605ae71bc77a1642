/*
 * Tests the battery features through their stores. It reads the last finished charge from the
 * charge_record preferences into a DisChargeInfo, resolves the charge-assistant switch from a user
 * preference and a loaded server .prop file, caches power lookups in a Room table, and groups
 * running processes into battery-saver sections. Tests share the app's preferences and config
 * directory, so the switch test deletes its file and reloads before returning. The section test
 * feeds fake processes through another test class's helpers and pumps the main looper until the
 * manager's listener reports.
 */
package taltetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.SharedPreferences;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.global.utils.WhiteListHelper;
import com.apus.taskmanager.processclear.BoostScanTest;
import com.apus.taskmanager.processclear.ProcessRunningInfo;
import com.batterysave.cloud.db.database.PowerDataBase;
import com.batterysave.data.model.BatteryGroup;
import com.batterysave.data.model.BatteryIconsChild;
import com.batterysave.data.model.BatteryTextChild;
import com.batterysave.data.model.DisChargeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoostBatteryTest {
    /**
     * One minute in milliseconds; all record times below are built from it.
     */
    private static final long MINUTE = 60 * 1000L;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Stores one finished charge under the key names the reader looks up, with health fixed at 2.
     * commit() writes synchronously, so the next read sees the values.
     */
    private void record(long start, long stop, long full, int startLevel, int endLevel, float rate) {
        SharedPreferences.Editor editor = context.getSharedPreferences("charge_record", Context.MODE_PRIVATE).edit();
        editor.putLong("lastest_finished_start_time", start)
                .putLong("lastest_finished_stop_time", stop)
                .putLong("lastest_finished_full_time", full)
                .putInt("lastest_finished_start_level", startLevel)
                .putInt("lastest_finished_end_level", endLevel)
                .putInt("lastest_finished_health", 2)
                .putFloat("lastest_finished_charge_rate", rate)
                .commit();
    }

    /** Job: the charging assistant reads the last finished charge. */
    @Test
    public void lastChargeIsReadFromTheRecord() {
        // With nothing recorded the reader returns null, not an empty info.
        assertNull(BatteryChargeUtils.getLastDischargeInfo(context));
        record(1000, 1000 + 60 * MINUTE, 0, 20, 80, 0);
        // Trace: stop minus start is 60 minutes of chargeTime, and levels 20 to 80 give
        // chargeLevel 60. No full time and an end below 100 give type 1, and 60 levels in 60
        // minutes gives speed 101.
        DisChargeInfo info = BatteryChargeUtils.getLastDischargeInfo(context);
        assertEquals(60 * MINUTE, info.chargeTime);
        assertEquals(60, info.chargeLevel);
        assertEquals(80, info.curLevel);
        assertEquals(2, info.health);
        assertEquals(1, info.disChargeType);
        assertEquals(101, info.chargeSpeed);
    }

    @Test
    public void overChargeAndSlowChargeAreFlagged() {
        // full at 100 and left on the charger for 121 minutes
        record(0, 300 * MINUTE, 179 * MINUTE, 10, 100, 0.6f);
        // Stop at 300 minutes minus full at 179 gives the 121-minute overChargeTime, and ending at
        // 100 with a full time set gives type 0.
        DisChargeInfo over = BatteryChargeUtils.getLastDischargeInfo(context);
        assertEquals(0, over.disChargeType);
        assertEquals(121 * MINUTE, over.overChargeTime);
        assertEquals(101, over.chargeSpeed);
        // 10 levels in 40 minutes: 0.25 a minute
        record(0, 40 * MINUTE, 0, 30, 40, 0);
        // The slower charge drops the speed from 101 to 100.
        assertEquals(100, BatteryChargeUtils.getLastDischargeInfo(context).chargeSpeed);
    }

    @Test
    public void chargeAssistantSwitchFollowsUserThenServer() throws Exception {
        // With no server config loaded, the user key decides: absent gives off and 1 gives on.
        assertFalse(BatteryChargeUtils.isChargeAssistEnabled(context));
        PrefsUtils.putInt(context, "key_discharge_open", 1);
        assertTrue(BatteryChargeUtils.isChargeAssistEnabled(context));
        File dir = ConfigReader.getConfigDir(context);
        dir.mkdirs();
        // The file only takes effect once ConfigReader.load reads it.
        try (FileWriter out = new FileWriter(new File(dir, "battery_ass_dialog_config.prop"))) {
            out.write("battery_ass_switch=1\ncharge_keep_time=-5\n");
        }
        ConfigReader.load(context, "battery_ass_dialog_config.prop");
        // With the server switch at 1, a user 0 still turns it off, while -1 defers to the server
        // and turns it on.
        PrefsUtils.putInt(context, "key_discharge_open", 0);
        assertFalse(BatteryChargeUtils.isChargeAssistEnabled(context));
        PrefsUtils.putInt(context, "key_discharge_open", -1);
        assertTrue(BatteryChargeUtils.isChargeAssistEnabled(context));
        // The configured charge_keep_time of -5 is not used as is; the getter returns 120000 ms
        // instead.
        assertEquals(120000L, BatteryChargeUtils.getChargeKeepTime(context));
        // Deleting and reloading leaves no battery config behind for the tests that share the
        // directory.
        new File(dir, "battery_ass_dialog_config.prop").delete();
        ConfigReader.load(context, "battery_ass_dialog_config.prop");
    }

    /**
     * Builds a cache row with a package, a type and an update time, the fields the asserts
     * inspect.
     */
    private static PowerCache cache(String pkg, int type, long time) {
        PowerCache cache = new PowerCache();
        cache.pkg = pkg;
        cache.type = type;
        cache.lastUpdateTime = time;
        return cache;
    }

    /** Job: the power lookups are cached in Room's power_cache table. */
    @Test
    public void powerCacheKeepsTheLatestLookups() {
        // An in-memory database with main-thread queries allowed lets the repository be called
        // directly; it is closed at the end.
        PowerDataBase db = Room.inMemoryDatabaseBuilder(context, PowerDataBase.class).allowMainThreadQueries().build();
        PowerCacheRepository repository = new PowerCacheRepository(db);
        // Four rows go in and only two come out, so saveAll does not simply append. After
        // deleteOlderThan(250) only com.example.b, stamped 300, is left, so the other survivor was
        // older than 250.
        repository.saveAll(Arrays.asList(cache("com.example.a", 1, 100), cache("", 2, 100), cache("com.example.b", 2, 300)));
        repository.saveAll(Arrays.asList(cache("com.example.a", 3, 200)));
        List<PowerCache> all = repository.getAll();
        assertEquals(2, all.size());
        repository.deleteOlderThan(250);
        all = repository.getAll();
        assertEquals(1, all.size());
        assertEquals("com.example.b", all.get(0).pkg);
        db.close();
    }

    /** Job: the battery saver sorts the running apps into its sections. */
    @Test
    public void batterySaverSectionsFollowStateAndIgnoreList() throws Exception {
        // The white-listed app is expected in the optional section with nothing checked.
        WhiteListHelper.saveWhiteList(context, WhiteListHelper.TYPE_BOOST, new HashSet<>(Arrays.asList("com.example.kept")));
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // Four apps at IMPORTANCE_CACHED, none white-listed, fill the safe section.
        for (int i = 0; i < 4; i++) {
            processes.add(BoostScanTest.process("com.example.app" + i, 40 + i, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED));
        }
        processes.add(BoostScanTest.process("com.example.kept", 50, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED));
        // The foreground-service app is expected in the unstoppable section as a text child.
        processes.add(BoostScanTest.process("com.example.music", 51, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE));
        BoostScanTest.setProcesses(context, processes.toArray(new ActivityManager.RunningAppProcessInfo[0]));
        final List<List<BatteryGroup>> result = new ArrayList<>();
        ProcessClearManager manager = new ProcessClearManager(context, WhiteListHelper.TYPE_BOOST);
        manager.setListener(new ProcessClearManager.ProcessClearListener() {
            @Override
            public void onDataChanged(int count, List<BatteryGroup> sections, List<ProcessRunningInfo> checked) {
            }

            @Override
            public void onDataChangedWithFlag(int count, List<BatteryGroup> sections, List<ProcessRunningInfo> checked, boolean ramLoading) {
                result.add(sections);
            }
        });
        // load does not report before it returns. The loop idles the main looper up to 200 times
        // with 5 ms sleeps, about one second, until the first onDataChangedWithFlag arrives.
        manager.load();
        for (int i = 0; i < 200 && result.isEmpty(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        List<BatteryGroup> sections = result.get(0);
        // Sections come as safe (type 0), unstoppable (type 2) and optional (type 1). Four safe
        // apps make ceil(4/3) = 2 icon rows, with all four checked.
        assertEquals(3, sections.size());
        BatteryGroup safe = sections.get(0);
        assertEquals(0, safe.type);
        assertEquals(4, safe.childCount);
        // 4 apps make icon rows of 3 and 1
        assertEquals(2, safe.children.size());
        assertEquals(3, ((BatteryIconsChild) safe.children.get(0)).apps.size());
        assertEquals(4, safe.checkedApps.size());
        BatteryGroup unstoppable = sections.get(1);
        assertEquals(2, unstoppable.type);
        assertTrue(unstoppable.children.get(0) instanceof BatteryTextChild);
        assertEquals(1, unstoppable.childCount);
        BatteryGroup optional = sections.get(2);
        assertEquals(1, optional.type);
        assertEquals(1, optional.childCount);
        // The kept app is read from the optional section's second child.
        assertEquals("com.example.kept", ((BatteryIconsChild) optional.children.get(1)).apps.get(0).packageName);
        assertEquals(0, optional.checkedApps.size());
        assertTrue(manager.hasSafeApps());
        assertTrue(manager.hasUnstoppedApps());
        // hasOptionalApps is false even though the optional section holds one app, which has none
        // checked.
        assertFalse(manager.hasOptionalApps());
    }
}
