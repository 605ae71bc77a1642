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
import android.widget.FrameLayout;

import com.localserver.ssp.SspServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.ssplib.adinterface.AdDispatchListener;
import org.lorvaria.ssplib.adinterface.AdLoadListener;
import org.lorvaria.ssplib.addemo.Adorder;
import org.lorvaria.ssplib.addemo.ParseUtil;
import org.lorvaria.ssplib.addemo.ResponseBase;
import org.lorvaria.ssplib.net.SspPost;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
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
        System.setProperty(SspPost.SERVER_URL_KEY, server.getUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(SspPost.SERVER_URL_KEY);
        server.stop();
    }

    private static <T> T await(Callable<T> probe) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.call();
            if (value != null) return value;
            Thread.sleep(20);
        }
        return null;
    }

    private static final class Result implements AdLoadListener, AdDispatchListener {
        volatile Adorder order;
        volatile String failure;
        volatile int shows;
        volatile int clicks;

        @Override
        public void loadSuccess(Adorder order) {
            this.order = order;
        }

        @Override
        public void loadFail(String msg, int error) {
            failure = msg + "/" + error;
        }

        @Override
        public void show() {
            shows++;
        }

        @Override
        public void click() {
            clicks++;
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

    private Callable<Object> hits(final String name, final int count) {
        return new Callable<Object>() {
            @Override
            public Object call() {
                return server.getHits(name) == count ? "hit" : null;
            }
        };
    }

    @Test
    public void adIsLoadedShownAndClickedWithTracking() throws Exception {
        String u = server.getUrl();
        server.addAdorder("slot1", "{\"adId\":\"a1\",\"contentType\":1,\"viewTrack\":[\"" + u + "track/view\"],"
                + "\"clickTrack\":[\"" + u + "track/click\"],\"clickUrl\":[\"\",\"http://localhost/landing\"],"
                + "\"res\":[{\"label\":\"Great app\",\"items\":[{\"type\":1,\"content\":\"pic\"}]}]}");
        server.addAdorder("slot2", "{\"adId\":\"a2\",\"contentType\":4,\"downloadUrl\":\"" + u + "file/x.apk\","
                + "\"downloadSuccess\":[\"" + u + "track/dl\"]}");
        server.addFile("x.apk", new byte[]{1, 2, 3});
        SspSdk.init(app);

        Result none = load("slot9");
        // the server's own error reaches the listener
        assertEquals("no ad for slot9/1", none.failure);

        Result ad = load("slot1");
        assertEquals("a1", ad.order.getAdId());
        assertEquals("Great app", ad.order.getRes().get(0).getLabel());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        View button = new View(activity);
        container.addView(button);
        activity.setContentView(container);
        ad.order.setmAddispatchListener(ad);
        ad.order.bindContainer(container);
        ad.order.bindClickView(Collections.singletonList(button));
        container.getViewTreeObserver().dispatchOnPreDraw();
        container.getViewTreeObserver().dispatchOnPreDraw();
        assertNotNull(await(hits("view", 1)));
        assertEquals(1, ad.shows);

        button.performClick();
        button.performClick();
        assertNotNull(await(hits("click", 1)));
        assertEquals(1, ad.clicks);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("http://localhost/landing", opened.getDataString());

        Result download = load("slot2");
        View install = new View(activity);
        download.order.bindClickView(Collections.singletonList(install));
        install.performClick();
        assertNotNull(await(hits("dl", 1)));
        assertEquals(3, new File(app.getFilesDir(), "ssp/ad.apk").length());
    }

    @Test
    public void parserSurvivesMissingPartsAndKeepsServerErrors() {
        ParseUtil parser = new ParseUtil();
        // no "data", no arrays, an empty group: parsed without throwing
        assertEquals(null, parser.parse(Collections.singletonList("p"), "{\"code\":0}").getData());
        ResponseBase res = parser.parse(Collections.singletonList("p"),
                "{\"code\":0,\"data\":{\"p\":{\"adorder\":[[],[{\"adId\":\"x\",\"res\":[{\"label\":\"l\"}]}]]}}}");
        Adorder order = res.getData().getAdorders().getAdorder().get(0).get(0);
        assertEquals("x", order.getAdId());
        assertTrue(order.getRes().get(0).getItems().isEmpty());
        assertTrue(order.getDownloadTrack().isEmpty());
        assertTrue(order.getClickTrack().isEmpty());

        ResponseBase error = parser.parse(Collections.singletonList("p"), "{\"code\":7,\"msg\":\"limit\"}");
        assertEquals(7, error.getCode());
        assertEquals("limit", error.getMsg());
        assertEquals(-1, parser.parse(Collections.singletonList("p"), "not json").getCode());
    }
}
