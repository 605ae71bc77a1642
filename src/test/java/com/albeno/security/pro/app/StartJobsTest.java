package com.albeno.security.pro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.albeno.global.utils.FirstEnterUtils;
import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.ui.ActivityNavigator;
import com.albeno.security.pro.ui.GobackBridgeActivity;
import com.albeno.security.pro.ui.HomeActivity;
import com.albeno.security.pro.ui.splash.AvSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import taltetra.AppState;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void theAppStartsThroughTrueAppAndItsLauncherGoesOnToTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TrueApp);
        assertSame(app, BoosterApplication.sContext);
        assertSame(app, AppState.appContext);
        assertTrue(FirstEnterUtils.getFirstEnterTime(app) > 0);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(AvSplashActivity.class.getName(), launchers.get(0).activityInfo.name);

        ActivityController<AvSplashActivity> splash = Robolectric.buildActivity(AvSplashActivity.class,
                main.setClassName(app, AvSplashActivity.class.getName())).setup();
        assertTrue(BoosterApplication.isInUi(app));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.TAB_ANTIVIRUS,
                ((ViewPager) home.get().findViewById(com.albeno.security.pro.R.id.home_pager)).getCurrentItem());
        TextView state = (TextView) home.get().findViewById(com.apus.security.R.id.home_content2_swirl_desc);
        assertEquals(app.getString(com.ui.lib.R.string.string_not_scanned), state.getText().toString());

        splash.pause().stop().destroy();
        home.pause().stop();
        assertFalse(BoosterApplication.isInUi(app));
        assertTrue(PrefsUtils.getLong(app, "sp_key_is_not_in_ui_time", 0L) > 0);
    }

    @Test
    public void aRestartFromTheNavigatorSkipsTheSplashWaitAndKeepsItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.restartFromStack(app, 305);
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(AvSplashActivity.class.getName(), restart.getComponent().getClassName());

        AvSplashActivity splash = Robolectric.buildActivity(AvSplashActivity.class, restart).setup().get();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(305, home.getIntExtra("extra_from_activity_stack_navigator", -1));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theGoBackBridgeOpensTheNamedScreenOrElseTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bridge = new Intent(app, GobackBridgeActivity.class)
                .putExtra("component", new ComponentName(app, HomeActivity.class).flattenToString())
                .putExtra("extra_home_tab", 1);
        GobackBridgeActivity activity = Robolectric.buildActivity(GobackBridgeActivity.class, bridge).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("extra_home_tab", 0));
        assertNull(next.getStringExtra("component"));
        assertTrue(activity.isFinishing());

        ActivityNavigator.launchGobackBridge(app);
        Intent fromNavigator = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(GobackBridgeActivity.class, fromNavigator).setup().get();
        next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AvSplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("INTENT_EXTRA_SHOULD_HIDE_AD_SPLASH", 0));
    }
}
