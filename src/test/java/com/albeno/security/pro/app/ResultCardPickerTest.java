package com.albeno.security.pro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.albeno.global.utils.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

import taltetra.ConfigReader;
import taltetra.RecyclerItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResultCardPickerTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        File dir = ConfigReader.getConfigDir(context);
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "common_result_priority.prop"))) {
            // The CPU page offers only the boost card; the booster page offers it first.
            w.write("cpu_result_show=10\nbooster_result_show=10,1\n");
        }
        ConfigReader.load(context, "common_result_priority.prop");
        // The first call only stamps the reset clock.
        PrefsUtils.setLong(context, "key_last_common_result_reset_time", System.currentTimeMillis());
    }

    @Test
    public void picksTheConfiguredCardOnceThenRotatesTheFallbacks() {
        ResultDataManager manager = ResultDataManager.getInstance();
        assertNull(manager.nextResultCard(context, -1));
        assertEquals(10, manager.nextResultCard(context, 302).getType());
        // 10 is shown for this cycle: the fallback rotation skips the CPU card (8) on the CPU page.
        assertEquals(1, manager.nextResultCard(context, 302).getType());
        assertEquals(3, manager.nextResultCard(context, 302).getType());
        assertEquals(10, manager.nextResultCard(context, 302).getType());
        assertEquals(1, manager.nextResultCard(context, 302).getType());
    }

    @Test
    public void aDayLaterTheCycleStartsAgain() {
        ResultDataManager manager = ResultDataManager.getInstance();
        assertEquals(10, manager.nextResultCard(context, 302).getType());
        PrefsUtils.setLong(context, "key_last_common_result_reset_time",
                System.currentTimeMillis() - 25L * 3600L * 1000L);
        assertEquals(10, manager.nextResultCard(context, 302).getType());
    }

    @Test
    public void theCardOfTheFeatureJustUsedIsInItsCooldown() {
        // Page 301 is the booster: its own card (10) waits five minutes, so the next one is used.
        RecyclerItem card = ResultDataManager.getInstance().nextResultCard(context, 301);
        assertEquals(1, card.getType());
    }

    @Test
    public void aPageWithoutAConfiguredOrderStillGetsACard() {
        // 312 has no config key: its order is empty, and a fallback card is shown.
        assertNotNull(ResultDataManager.getInstance().nextResultCard(context, 312));
    }
}
