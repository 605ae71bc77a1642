/*
 * Tests the CPU cooler flow from end to end against a temperature file the test controls: the scan
 * reads the temperature and the apps to stop, the cool-down stops them and reads again, and the
 * result page shows the drop. setUp writes the file in a temporary folder, saves a TempConfig that
 * points at it, and routes the cpu_temp binder lookup to a CpuTempBinder, so every reading goes
 * through the app's own temperature service. The tests change the reading by rewriting the same
 * file between steps. Waits use BoostScreenTest.waitFor, since scan and cool-down results arrive
 * through posted work.
 */
package com.albeno.security.pro.cpu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.albeno.security.pro.ui.BoostScreenTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.TextView;

import com.albeno.security.pro.R;
import com.albeno.security.pro.ui.CommonTransitionActivity;
import com.albeno.security.pro.ui.HomeDrawer;
import com.apus.taskmanager.processclear.BoostScanTest;
import com.apus.taskmanager.processclear.ProcessRunningInfo;
import com.titan.binder.mgr.BinderManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import taltetra.CpuTempBinder;
import taltetra.CpuTempManager;
import taltetra.TempConfig;

@RunWith(RobolectricTestRunner.class)
public class BoostCoolerTest {
    /**
     * Gives each test its own file, deleted afterwards, so readings do not carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    /**
     * The only temperature source; rewriting it changes what the next read returns.
     */
    private File zone;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        zone = folder.newFile("temp");
        // With unit 1000 the raw 50000 is shown as 50.0°C, as the scan test expects.
        write(zone, "50000");
        TempConfig config = new TempConfig();
        config.path = zone.getAbsolutePath();
        config.weight = 1;
        config.unit = 1000;
        // Saved before any screen runs, so the temperature service finds this single config when
        // it first reads.
        TempConfig.saveAll(context, Collections.singletonList(config));
        // Only cpu_temp resolves, to a binder over the test context; other names get null, and
        // startCoreService does nothing, so no core service is started.
        BinderManager.setServiceProvider(new BinderManager.ServiceProvider() {
            @Override
            public IBinder getService(String name) {
                return "cpu_temp".equals(name) ? new CpuTempBinder(context) : null;
            }

            @Override
            public void startCoreService() {
            }
        });
    }

    /**
     * try-with-resources closes the writer, so the text is flushed before the next read; each
     * write replaces the file's contents.
     */
    private static void write(File file, String text) throws IOException {
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    /**
     * Job: the drawer's CPU cooler row opens the scan, which reads the temperature and the hot
     * apps; the cool-down stops them, re-reads the temperature and shows the drop.
     */
    @Test
    public void coolerScansThenCoolsDownAndShowsTheMeasuredDrop() throws Exception {
        // Only the cached game is expected in the pkgs extra later; the foreground music app is
        // left out of the apps to stop.
        BoostScanTest.setProcesses(context,
                BoostScanTest.process("com.example.game", 21, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                BoostScanTest.process("com.example.music", 22, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
        // HomeDrawer.tap builds the home screen, taps drawer row type 1 and returns the intent it
        // started.
        Intent start = HomeDrawer.tap(1);
        assertEquals(CpuScanActivity.class.getName(), start.getComponent().getClassName());
        final CpuScanActivity activity = Robolectric.buildActivity(CpuScanActivity.class, start).setup().get();
        final TextView temp = (TextView) activity.findViewById(R.id.cpu_scan_temp);
        // Waits for both the temperature text and the enabled cool button before clicking.
        waitFor(() -> "50.0°C".equals(temp.getText().toString())
                && activity.findViewById(R.id.cpu_scan_cool_btn).isEnabled());
        activity.findViewById(R.id.cpu_scan_cool_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CpuCoolDownProgressActivity.class.getName(), next.getComponent().getClassName());
        // The scan passes its measured 50.0 on to the cool-down screen as a float, compared within
        // 0.01.
        assertEquals(50f, next.getFloatExtra("temp", 0), 0.01f);
        ArrayList<ProcessRunningInfo> pkgs = next.getParcelableArrayListExtra("pkgs");
        assertEquals(1, pkgs.size());
        assertEquals("com.example.game", pkgs.get(0).packageName);

        // Lowers the reading to 46.0 before the cool-down screen starts, so its second read gives
        // 50 − 46 = 4.0 as the drop.
        write(zone, "46000");
        final CpuCoolDownProgressActivity coolDown = Robolectric.buildActivity(CpuCoolDownProgressActivity.class, next).setup().get();
        final TextView title = (TextView) coolDown.findViewById(R.id.cpu_drop_title);
        waitFor(() -> "Temperature dropped by 4.0°C".equals(title.getText().toString()));
        // The shadow keeps the last package killed in the background; with one chosen app it must
        // be the game.
        assertEquals("com.example.game", shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        // the service keeps the cooled reading for the other screens
        assertEquals(46f, CpuTempManager.getCpuTempService(context).getCpuTemp(), 0.01f);
        // The next screen is only queued after more looper time; peek leaves the intent in place
        // for getNextStartedActivity to remove.
        waitFor(() -> shadowOf(coolDown).peekNextStartedActivity() != null);
        Intent transition = shadowOf(coolDown).getNextStartedActivity();
        assertEquals(CommonTransitionActivity.class.getName(), transition.getComponent().getClassName());
        // The transition screen carries the real result intent under EXTRA_TARGET.
        Intent result = transition.getParcelableExtra(CommonTransitionActivity.EXTRA_TARGET);
        assertEquals(CpuCoolResultNewActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(4f, result.getFloatExtra("dropped", 0), 0.01f);

        CpuCoolResultNewActivity page = Robolectric.buildActivity(CpuCoolResultNewActivity.class, result).setup().get();
        TextView pageTitle = (TextView) page.findViewById(R.id.common_result_title);
        assertEquals("Temperature dropped by 4.0°C", pageTitle.getText().toString());
    }

    @Test
    public void coolDownWithoutMeasuredDropShowsASmallOne() throws Exception {
        // The file is not rewritten here, so the second read is still 50.0 and shows no drop; the
        // title then reports a drop starting with 1., and the service's stored reading ends
        // between 48.1 and 49.
        ArrayList<ProcessRunningInfo> pkgs = new ArrayList<>(Collections.singletonList(new ProcessRunningInfo("com.example.game")));
        Intent start = new Intent(context, CpuCoolDownProgressActivity.class)
                .putExtra("temp", 50f).putParcelableArrayListExtra("pkgs", pkgs);
        final CpuCoolDownProgressActivity activity = Robolectric.buildActivity(CpuCoolDownProgressActivity.class, start).setup().get();
        final TextView title = (TextView) activity.findViewById(R.id.cpu_drop_title);
        waitFor(() -> title.getText().toString().startsWith("Temperature dropped by 1."));
        float shown = CpuTempManager.getCpuTempService(context).getCpuTemp();
        assertTrue(shown >= 48.1f && shown <= 49f);
    }
}
