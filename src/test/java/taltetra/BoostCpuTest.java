/*
 * Tests CPU temperature reading from fake thermal-zone directories, each holding a type file and a
 * temp file, built in a JUnit temporary folder. Tests save TempConfig entries that point at temp
 * files and read the weighted average through the binder service or CpuMonitor. Discovery runs on
 * a zone tree, and the level pivots and unit formatting run on plain numbers.
 */
package taltetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.albeno.global.utils.PrefsUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoostCpuTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Creates dir/name/type and dir/name/temp and returns the temp file, the path a TempConfig
     * points at.
     */
    private File zone(File dir, String name, String type, String temp) throws IOException {
        File zone = new File(dir, name);
        zone.mkdirs();
        write(new File(zone, "type"), type);
        write(new File(zone, "temp"), temp);
        return new File(zone, "temp");
    }

    /**
     * Each value ends with a newline, so readers must trim it before parsing.
     */
    private static void write(File file, String text) throws IOException {
        try (FileWriter out = new FileWriter(file)) {
            out.write(text + "\n");
        }
    }

    /**
     * Weight 1 and unit 1000 for every file, so a reading of 48000 counts as 48 and equal weights
     * average the files.
     */
    private void configure(File... temps) {
        List<TempConfig> list = new ArrayList<>();
        for (File temp : temps) {
            TempConfig config = new TempConfig();
            config.path = temp.getAbsolutePath();
            config.weight = 1;
            config.unit = 1000;
            list.add(config);
        }
        TempConfig.saveAll(context, list);
    }

    /** Job: the "cpu_temp" service reads the thermal-zone files of its sensor config. */
    @Test
    public void cpuTempServiceReadsConfiguredZones() throws Exception {
        File dir = folder.newFolder("thermal");
        configure(zone(dir, "thermal_zone0", "cpu0", "48000"), zone(dir, "thermal_zone1", "cpu1", "52000"));
        // Wraps the binder in the AIDL proxy so the reading goes through the service interface.
        ICpuTemp service = ICpuTemp.Stub.asInterface(new CpuTempBinder(context));
        // (48000 + 52000) / 1000 / 2 = 50, and at 50 the service reports throttling but not
        // overheating.
        assertEquals(50f, service.getCpuTemp(), 0.01f);
        assertFalse(service.isOverheated());
        assertTrue(service.isThrottling());
    }

    @Test
    public void noReadableSourceGivesMinusOne() throws Exception {
        // An unreadable path gives -1 rather than 0 or an exception.
        configure(new File(folder.getRoot(), "missing/temp"));
        assertEquals(-1f, new CpuMonitor(context).getCpuTemp(), 0f);
    }

    @Test
    public void discoveryWeighsCpuZonesAndPicksTheUnit() throws Exception {
        File dir = folder.newFolder("sys");
        zone(dir, "thermal_zone0", "tsens_tz_sensor0", "52000");
        zone(dir, "thermal_zone1", "battery", "31");
        zone(dir, "thermal_zone2", "pa_therm", "garbage");
        new File(dir, "cooling_device0").mkdirs();
        // Neither the zone with the unparsable reading nor the cooling_device0 directory yields a
        // config, leaving two.
        List<TempConfig> found = CpuMonitor.discover(dir);
        assertEquals(2, found.size());
        for (TempConfig config : found) {
            // Beside a CPU sensor, the battery zone gets weight 0 and so no share of the average.
            // The units fit each magnitude: 1000 for 52000 and 1 for 31.
            if (config.sensor.equals("battery")) {
                assertEquals(0, config.weight);
                assertEquals(1, config.unit);
            } else {
                assertEquals("tsens_tz_sensor0", config.sensor);
                assertEquals(1, config.weight);
                assertEquals(1000, config.unit);
            }
        }
    }

    @Test
    public void discoveryWithoutCpuZoneAveragesAll() throws Exception {
        File dir = folder.newFolder("sys2");
        // With no CPU zone the battery zone gets weight 1 so the average is not empty, and 300
        // gets unit 10, meaning 30.
        zone(dir, "thermal_zone0", "battery", "300");
        List<TempConfig> found = CpuMonitor.discover(dir);
        assertEquals(1, found.size());
        assertEquals(1, found.get(0).weight);
        assertEquals(10, found.get(0).unit);
    }

    @Test
    public void cooledReadingHoldsUntilSensorsReadLower() throws Exception {
        File dir = folder.newFolder("cool");
        File temp = zone(dir, "thermal_zone0", "cpu", "50000");
        configure(temp);
        CpuMonitor monitor = new CpuMonitor(context);
        // The adjusted 47 is held even though the sensor reads 50, and it is replaced only when
        // the file drops to 45, below the held value.
        assertEquals(47f, monitor.getCpuTempAdjusted(47f), 0.01f);
        assertEquals(47f, monitor.getCpuTemp(), 0.01f);
        write(temp, "45000");
        assertEquals(45f, monitor.getCpuTemp(), 0.01f);
    }

    @Test
    public void temperatureLevelsFollowThePivots() {
        // Default pivots: 0 gives level 0, 47.9 gives 4, 48 gives 2 and 56 gives 1. After moving
        // the pivots to 40 and 45, readings of 42 and 45 give 2 and 1, so each pivot is inclusive.
        assertEquals(0, CpuTempLevel.getTempLevel(context, 0));
        assertEquals(4, CpuTempLevel.getTempLevel(context, 47.9f));
        assertEquals(2, CpuTempLevel.getTempLevel(context, 48f));
        assertEquals(1, CpuTempLevel.getTempLevel(context, 56f));
        PrefsUtils.putInt(context, "sp_key_cpu_temp_high_pivot", 40);
        PrefsUtils.putInt(context, "sp_key_cpu_temp_overheat_pivot", 45);
        assertEquals(2, CpuTempLevel.getTempLevel(context, 42f));
        assertEquals(1, CpuTempLevel.getTempLevel(context, 45f));
    }

    @Test
    public void temperatureUnitChangesTheText() {
        // 45.5 × 9/5 + 32 = 113.9. A drop of 2 is 2 × 9/5 = 3.6 with no +32, since it is a
        // difference, and Fahrenheit reads back as unit 2.
        assertEquals("45.5°C", TemperatureFormatter.formatTemperature(context, 45.5f, 1));
        TemperatureFormatter.setUnit(context, TemperatureFormatter.UNIT_FAHRENHEIT);
        assertEquals("113.9°F", TemperatureFormatter.formatTemperature(context, 45.5f, 1));
        assertEquals("3.6°F", TemperatureFormatter.formatDrop(context, 2f, 1));
        assertEquals(2, TemperatureFormatter.getTemperatureUnit(context));
    }
}
