/*
 * Checks three start-time jobs under Robolectric: the home's CPU tile text read from a configured
 * thermal-zone file, the service manager fetched by name from the binder registry with its
 * consent-based filter, and the stored result of the Oreo receiver check. setUp clears the static
 * singletons of the CPU temperature manager and the Oreo manager so that each test's application
 * builds them anew.
 */
package com.albeno.security.pro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.service.BaseMainService;
import com.albeno.security.pro.service.CoreService;
import com.apus.security.R;
import com.fantasy.core.FantasyCore;
import com.titan.binder.mgr.BinderManager;
import com.torrovex.receiver.OreoReceiverManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Collections;

import taltetra.BaseHolder;
import taltetra.CpuTempManager;
import taltetra.HomeBottomItem;
import taltetra.CpuCoolerBottomItem;
import taltetra.HomeBottomViewFactory;
import taltetra.IServiceManager;
import taltetra.NetworkStatus;
import taltetra.TempConfig;

/** The services the application joins at its start: the named binders, the service filter, the Oreo check. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The cpu_temp binder and the Oreo manager are made once per process and keep the first
        // application; each test runs a new one.
        ReflectionHelpers.setStaticField(CpuTempManager.class, "instance", null);
        ReflectionHelpers.setStaticField(OreoReceiverManager.class, "instance", null);
    }

    @Test
    public void theHomeCpuTileShowsTheThermalZoneTemperatureOfTheCpuTempService() throws Exception {
        // The zone file holds 60000; with unit 1000 and weight 1 on the only zone, the tile is
        // expected to show 60000 / 1000 = 60.0°C.
        File zone = folder.newFile("temp");
        try (FileWriter out = new FileWriter(zone)) {
            out.write("60000");
        }
        TempConfig config = new TempConfig();
        config.path = zone.getAbsolutePath();
        config.weight = 1;
        config.unit = 1000;
        TempConfig.saveAll(app, Collections.singletonList(config));
        NetworkStatus.onScanFinished(app, Collections.emptyList(), false);

        // Creates the bottom tile's holder for the CPU cooler type and binds it with a listener
        // that does nothing.
        RecyclerView.ViewHolder holder = HomeBottomViewFactory.createViewHolder(app, new FrameLayout(app),
                HomeBottomItem.TYPE_CPU_COOLER);
        ((BaseHolder) holder).bind(new CpuCoolerBottomItem(type -> { }));
        TextView bubble = holder.itemView.findViewById(R.id.home_bottom_item_guidetv);
        assertEquals("60.0°C", bubble.getText().toString());
    }

    @Test
    public void theServiceManagerStartsOnlyTheCoreServicesAndOnlyWithConsent() throws Exception {
        // Each call pops one recorded start, so the empty loop drains the queue and the later
        // checks see only this test's starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop what the start itself began
        }
        // The manager is fetched by name from the binder registry and wrapped through the AIDL
        // stub.
        IServiceManager manager = IServiceManager.Stub.asInterface(BinderManager.getService(app, "service_manager"));
        FantasyCore.setPrivacyConsent(app, true);
        manager.startService(new Intent(app, BaseMainService.class));
        // Even with consent given, BaseMainService is turned away.
        assertNull(shadowOf(app).getNextStartedService());
        manager.startService(new Intent(app, CoreService.class));
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Once the core switch is off, the filter turns every start away, even after it is back on.
        FantasyCore.setPrivacyConsent(app, false);
        manager.startService(new Intent(app, CoreService.class));
        FantasyCore.setPrivacyConsent(app, true);
        manager.startService(new Intent(app, CoreService.class));
        // Neither start made after the switch went off was recorded.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theStartsOreoCheckFindsThatManifestReceiversStillGetImplicitBroadcasts() {
        // as BoosterApplication.onCreate does
        OreoReceiverManager.getInstance(app).checkDynamicRegister();
        // Advancing the main looper by one second runs the check's posted work before the stored
        // value is read; 0 is the default when nothing was written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, PrefsUtils.getInt(app, "key_oreo_receiver_need_dynamic_register", 0));
    }
}
