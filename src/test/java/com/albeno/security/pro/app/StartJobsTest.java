/*
 * Drives the app's start-up journeys in Robolectric: a launcher start that goes from the splash to
 * the privacy consent page, what accepting or declining leads to, a restart sent through
 * ActivityNavigator, and the go-back bridge. Two private helpers build the shared steps.
 * consentPageFromTheStart resolves the launcher activity and follows the splash to the consent
 * page. callEnded feeds a finished call to the block callback and builds the screen it opens. Each
 * check takes an intent off a shadow's started-activity or started-service queue, so the order of
 * these reads matters: every read removes one entry, and anything left over would be what the next
 * check sees.
 */
package com.albeno.security.pro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.albeno.global.utils.FirstEnterUtils;
import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.service.CoreService;
import com.albeno.security.pro.ui.ActivityNavigator;
import com.albeno.security.pro.ui.GobackBridgeActivity;
import com.albeno.security.pro.ui.HomeActivity;
import com.albeno.security.pro.ui.splash.AvSplashActivity;
import com.fantasy.core.FantasyCore;
import com.fantasy.manager.EntranceActivity;
import com.torteren.block.BlockCallbackRegistry;
import com.zaldetec.PhoneCallShowActivity;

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

    /**
     * Caller number handed to the block callback in callEnded; no check reads it back from the
     * screen it opens.
     */
    private static final String NUMBER = "+15551234567";

    /**
     * Starts the launcher as Android does; until the user consents, it opens the consent page in
     * its place and closes.
     */
    private static ActivityController<EntranceActivity> consentPageFromTheStart(Application app) {
        // This is the ACTION_MAIN plus CATEGORY_LAUNCHER query Android uses to find the icon's
        // activity, limited to this package so only the app's own manifest entries resolve.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // The first resolved launcher must be the splash; the rest of the helper assumes the flow
        // starts there.
        assertEquals(AvSplashActivity.class.getName(), launchers.get(0).activityInfo.name);
        // setClassName fills in the explicit component the launcher would set, and setup() runs
        // create, start and resume, so the splash's start-up logic has run before the next assert.
        ActivityController<AvSplashActivity> splash = Robolectric.buildActivity(AvSplashActivity.class,
                main.setClassName(app, AvSplashActivity.class.getName())).setup();
        // With no stored consent the splash finishes during setup instead of waiting, which is
        // what leads to the consent page below.
        assertTrue(splash.get().isFinishing());
        // Tears the splash down so it is not left resumed next to the consent page.
        splash.pause().stop().destroy();
        // Removes the splash's start from the queue, so later reads see only newer starts.
        Intent consent = shadowOf(app).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), consent.getComponent().getClassName());
        // No service may be started before the user answers the consent page.
        assertNull(shadowOf(app).getNextStartedService());
        // Returned already set up, so callers can click its buttons at once.
        return Robolectric.buildActivity(EntranceActivity.class, consent).setup();
    }

    /** A finished call from a number, as the block module hands it on; the screen it opens. */
    private static PhoneCallShowActivity callEnded(Application app) {
        // Calls the registered callback directly, as the block module would after logging a call;
        // the null and numeric arguments are passed as they stand, and only the activity this
        // starts is checked.
        BlockCallbackRegistry.getCallback().onCallLogged(app, NUMBER, null, 65000, System.currentTimeMillis(), 1);
        // The callback's start is taken from the application's queue; callers that read the queue
        // later see only what comes after it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneCallShowActivity.class.getName(), started.getComponent().getClassName());
        // Returned after setup, so callers can see whether the screen finished itself while
        // starting.
        return Robolectric.buildActivity(PhoneCallShowActivity.class, started).setup().get();
    }

    @Test
    public void theAppStartsThroughTrueAppAndTheConsentPageAndItsLauncherGoesOnToTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The runner builds the manifest's application class; the next checks tie both static
        // context holders to that same instance.
        assertTrue(app instanceof TrueApp);
        assertSame(app, BoosterApplication.sContext);
        assertSame(app, AppState.appContext);
        // A first-enter time must already be recorded by application start-up, before any activity
        // runs.
        assertTrue(FirstEnterUtils.getFirstEnterTime(app) > 0);

        // The user accepts the privacy contract: the core service starts, the launcher opens again.
        ActivityController<EntranceActivity> consent = consentPageFromTheStart(app);
        // In the accept flow, clicking button1 finishes the page and starts both the core service
        // and a new launcher intent.
        consent.get().findViewById(android.R.id.button1).performClick();
        assertTrue(consent.get().isFinishing());
        consent.pause().stop().destroy();
        // Services and activities sit in separate queues, so this read does not disturb the
        // activity read below.
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertTrue(main.hasCategory(Intent.CATEGORY_LAUNCHER));

        ActivityController<AvSplashActivity> splash = Robolectric.buildActivity(AvSplashActivity.class, main).setup();
        // With the splash resumed the app reports itself in the UI; stopping the last activity
        // later turns this false.
        assertTrue(BoosterApplication.isInUi(app));
        // With consent stored, the splash starts nothing at once; only after the main looper's
        // clock moves on by two seconds does it hand over to the home screen.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes as it hands over, so leaving home does not return to it.
        assertTrue(splash.get().isFinishing());

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        // Runs the work HomeActivity posted during setup, so the pager and the scan-state text are
        // filled in before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh start lands on the antivirus tab, and with no scan run yet its description shows
        // the not-scanned string.
        assertEquals(HomeActivity.TAB_ANTIVIRUS,
                ((ViewPager) home.get().findViewById(com.albeno.security.pro.R.id.home_pager)).getCurrentItem());
        TextView state = (TextView) home.get().findViewById(com.apus.security.R.id.home_content2_swirl_desc);
        assertEquals(app.getString(com.ui.lib.R.string.string_not_scanned), state.getText().toString());

        // Once no activity is resumed, isInUi turns false and the time of leaving the UI is
        // written under sp_key_is_not_in_ui_time; a value above 0 shows the write happened.
        splash.pause().stop().destroy();
        home.pause().stop();
        assertFalse(BoosterApplication.isInUi(app));
        assertTrue(PrefsUtils.getLong(app, "sp_key_is_not_in_ui_time", 0L) > 0);

        PhoneCallShowActivity afterCall = callEnded(app);
        // With consent given, the after-call screen stays open and inflates its caller view; in
        // the decline test the same call makes it finish.
        assertFalse(afterCall.isFinishing());
        assertNotNull(afterCall.findViewById(com.apus.security.R.id.user_name));
    }

    @Test
    public void afterDeclineTheAppStopsAtTheConsentPageWithNoCoreServiceOrAfterCallScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Activity consent = consentPageFromTheStart(app).get();
        // button2 declines: the page finishes and starts neither the launcher nor the core
        // service, so both queues stay empty.
        consent.findViewById(android.R.id.button2).performClick();
        assertTrue(consent.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());

        // After a call, the consent page opens again in place of the after-call screen.
        assertTrue(callEnded(app).isFinishing());
        // callEnded already removed the after-call intent, so the next entry is the consent page
        // the finishing screen started in its place.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), next.getComponent().getClassName());
        // Still no core service: the decline holds for the later call too.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aRestartFromTheNavigatorSkipsTheSplashWaitAndKeepsItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        // Stores consent as if given earlier, so the splash goes on to home instead of to the
        // consent page.
        FantasyCore.setPrivacyConsent(app, true); // the user's stored answer
        // The value 305 must come through unchanged, as extra_from_activity_stack_navigator on the
        // home intent.
        ActivityNavigator.restartFromStack(app, 305);
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(AvSplashActivity.class.getName(), restart.getComponent().getClassName());

        AvSplashActivity splash = Robolectric.buildActivity(AvSplashActivity.class, restart).setup().get();
        // Unlike the launcher start, no looper idling is needed: on this restart path the splash
        // starts HomeActivity within setup.
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(305, home.getIntExtra("extra_from_activity_stack_navigator", -1));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theGoBackBridgeOpensTheNamedScreenOrElseTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The component extra is a flattened ComponentName string; the bridge opens that screen
        // and passes the other extras on.
        Intent bridge = new Intent(app, GobackBridgeActivity.class)
                .putExtra("component", new ComponentName(app, HomeActivity.class).flattenToString())
                .putExtra("extra_home_tab", 1);
        GobackBridgeActivity activity = Robolectric.buildActivity(GobackBridgeActivity.class, bridge).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("extra_home_tab", 0));
        // The bridge removes its own component extra before forwarding, so the target gets only
        // its own extras.
        assertNull(next.getStringExtra("component"));
        assertTrue(activity.isFinishing());

        // launchGobackBridge gives no component, so the bridge falls back to the splash and sets
        // INTENT_EXTRA_SHOULD_HIDE_AD_SPLASH to 1.
        ActivityNavigator.launchGobackBridge(app);
        Intent fromNavigator = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(GobackBridgeActivity.class, fromNavigator).setup().get();
        next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AvSplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("INTENT_EXTRA_SHOULD_HIDE_AD_SPLASH", 0));
    }
}
