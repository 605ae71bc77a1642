/*
 * Robolectric tests for the ad SDK: one drives loading, showing, tracking and downloading an ad
 * against a local SSP server, the other feeds the response parser odd and broken JSON directly.
 * setUp starts the server on a free port and stores its URL under the SDK's server-URL property;
 * tearDown clears that property and stops the server. load starts a request through the SDK
 * singleton and waits for the listener, while hits waits for the server to have counted an exact
 * number of tracking requests.
 */
package org.lorvaria.ssplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.albeno.security.pro.R;
import com.albeno.security.pro.ui.splash.AvSplashActivity;
import com.fantasy.core.FantasyCore;

import com.localserver.ssp.SspServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.ssplib.adinterface.AdLoadListener;
import org.lorvaria.ssplib.addemo.Adorder;
import org.lorvaria.ssplib.addemo.ParseUtil;
import org.lorvaria.ssplib.addemo.ResponseBase;
import org.lorvaria.ssplib.net.SspPost;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AdSdkJobsTest {

    private Application app;
    private SspServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new SspServer(0);
        server.start();
        // tearDown clears this property so no later test keeps a stopped server's address.
        System.setProperty(SspPost.SERVER_URL_KEY, server.getUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(SspPost.SERVER_URL_KEY);
        server.stop();
    }

    /**
     * At most 250 rounds of 20 ms sleep, about 5 seconds; returns the first non-null probe value,
     * or null on timeout, which callers assert against.
     */
    private static <T> T await(Callable<T> probe) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.call();
            if (value != null) return value;
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * The fields are volatile because the listener's writes are read by the polling loop on the
     * test thread.
     */
    private static final class Result implements AdLoadListener {
        volatile Adorder order;
        volatile String failure;

        @Override
        public void loadSuccess(Adorder order) {
            this.order = order;
        }

        @Override
        public void loadFail(String msg, int error) {
            // Joins message and code, e.g. "no ad for slot9/1".
            failure = msg + "/" + error;
        }

    }

    private Result load(final String pid) throws Exception {
        final Result result = new Result();
        SspSdk.getInstance().startLoad(result, pid);
        assertNotNull(await(new Callable<Object>() {
            @Override
            public Object call() {
                return result.order != null ? result.order : result.failure;
            }
        }));
        return result;
    }

    /**
     * The probe matches only an exact count, so a second tracking request recorded before the poll
     * makes the wait time out and the assertion fail.
     */
    private Callable<Object> hits(final String name, final int count) {
        return new Callable<Object>() {
            @Override
            public Object call() {
                return server.getHits(name) == count ? "hit" : null;
            }
        };
    }

    @Test
    public void theSplashLoadsShowsAndTracksItsAd() throws Exception {
        String u = server.getUrl();
        // The click URL list starts with an empty entry; the test expects the second one, the
        // landing page, to be opened.
        server.addAdorder("splash", "{\"adId\":\"a1\",\"contentType\":1,\"viewTrack\":[\"" + u + "track/view\"],"
                + "\"clickTrack\":[\"" + u + "track/click\"],\"clickUrl\":[\"\",\"http://localhost/landing\"],"
                + "\"res\":[{\"label\":\"Great app\",\"items\":[{\"type\":1,\"content\":\"pic\"}]}]}");
        server.addAdorder("slot2", "{\"adId\":\"a2\",\"contentType\":4,\"downloadUrl\":\"" + u + "file/x.apk\","
                + "\"downloadSuccess\":[\"" + u + "track/dl\"]}");
        // Three bytes, matched later by the saved file's length of 3.
        server.addFile("x.apk", new byte[]{1, 2, 3});

        Result none = load("slot9");
        // the server's own error reaches the listener
        assertEquals("no ad for slot9/1", none.failure);

        // the app's start initialised the SDK; the launcher's splash asks for its slot once the
        // user has consented
        FantasyCore.setPrivacyConsent(app, true);
        Activity activity = Robolectric.buildActivity(AvSplashActivity.class).setup().get();
        final TextView adView = (TextView) activity.findViewById(R.id.splash_ad);
        assertNotNull(await(() -> adView.getVisibility() == View.VISIBLE ? "shown" : null));
        assertEquals("Great app", adView.getText().toString());
        // Two pre-draw passes and, below, two clicks each still expect a single tracking hit.
        adView.getViewTreeObserver().dispatchOnPreDraw();
        adView.getViewTreeObserver().dispatchOnPreDraw();
        assertNotNull(await(hits("view", 1)));

        adView.performClick();
        adView.performClick();
        assertNotNull(await(hits("click", 1)));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("http://localhost/landing", opened.getDataString());

        Result download = load("slot2");
        View install = new View(activity);
        // Binding a plain View shows that any bound view starts the download on click.
        download.order.bindClickView(Collections.singletonList(install));
        install.performClick();
        assertNotNull(await(hits("dl", 1)));
        // the SDK keeps the context of the first start in this process
        assertEquals(3, new File(SspSdk.getInstance().getmContext().getFilesDir(), "ssp/ad.apk").length());
    }

    @Test
    public void parserSurvivesMissingPartsAndKeepsServerErrors() {
        ParseUtil parser = new ParseUtil();
        // no "data", no arrays, an empty group: parsed without throwing
        assertEquals(null, parser.parse(Collections.singletonList("p"), "{\"code\":0}").getData());
        ResponseBase res = parser.parse(Collections.singletonList("p"),
                "{\"code\":0,\"data\":{\"p\":{\"adorder\":[[],[{\"adId\":\"x\",\"res\":[{\"label\":\"l\"}]}]]}}}");
        // The empty first group is not kept, so group 0 holds ad "x".
        Adorder order = res.getData().getAdorders().getAdorder().get(0).get(0);
        assertEquals("x", order.getAdId());
        assertTrue(order.getRes().get(0).getItems().isEmpty());
        assertTrue(order.getDownloadTrack().isEmpty());
        assertTrue(order.getClickTrack().isEmpty());
        // a later pid with no ads keeps the ads of an earlier one
        ResponseBase two = parser.parse(Arrays.asList("p", "q"), "{\"code\":0,\"data\":{\"p\":{\"adorder\":[[{\"adId\":\"y\"}]]}}}");
        assertEquals("y", two.getData().getAdorders().getAdorder().get(0).get(0).getAdId());

        ResponseBase error = parser.parse(Collections.singletonList("p"), "{\"code\":7,\"msg\":\"limit\"}");
        assertEquals(7, error.getCode());
        assertEquals("limit", error.getMsg());
        // A body that is not JSON yields code -1.
        assertEquals(-1, parser.parse(Collections.singletonList("p"), "not json").getCode());
    }
}
