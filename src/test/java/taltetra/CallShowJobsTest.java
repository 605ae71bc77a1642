/*
 * Runs the call-show jobs, namely number lookup, default-tag sync, and mark upload with retry,
 * against an in-process caller-ID HTTP server. setUp starts the server on a free port and points
 * the app at it by writing block_u.prop into the config directory and reloading it. Callback APIs
 * become return values through a latch and an AtomicReference. Calls into MarkSyncManager,
 * BlockNumberChecker and the tag manager run on a single-thread executor via onWorker.
 */
package taltetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.localserver.callerid.CallerIdServer;
import com.torteren.block.BlockConstants;
import com.torteren.block.CallBlockManager;
import com.torteren.block.db.entity.DefaultTag;
import com.torteren.block.db.entity.PhoneCacheItem;
import com.torteren.block.db.entity.PhoneMark;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Caller lookup, default-tag sync and mark upload against the local caller-ID server.
 */
@RunWith(RobolectricTestRunner.class)
public class CallShowJobsTest {
    /**
     * National number without country code; the server stores marks under "+1" plus this number
     * with country code "1".
     */
    private static final String NUMBER = "5551234567";
    private Context context;
    private CallerIdServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Dropping the static database reference keeps block data from carrying over from an
        // earlier test.
        CallBlockManager.database = null;
        server = new CallerIdServer();
        // Port 0 lets the server pick a free port, and getUrl("") then gives a base URL that
        // includes it.
        server.start(0);
        pointAt(context, server.getUrl(""));
    }

    @After
    public void tearDown() {
        // Stopping in tearDown frees the port even when a test fails.
        server.stop();
    }

    /** Points the app's caller-ID server setting at base (block_u.prop, as the cloud delivers it). */
    public static void pointAt(Context context, String base) throws Exception {
        File dir = ConfigReader.getConfigDir(context);
        dir.mkdirs();
        // One URL key per endpoint, all on the same base; the writer is closed before load so the
        // whole file is on disk when it is read.
        FileWriter out = new FileWriter(new File(dir, "block_u.prop"));
        out.write("block.bactch.check.url=" + base + "/check\n"
                + "block.default.url=" + base + "/default\n"
                + "block.mark.url=" + base + "/mark\n");
        out.close();
        ConfigReader.load(context, "block_u.prop");
    }

    /**
     * Runs the task on a fresh single-thread executor and waits up to ten seconds; a failure
     * surfaces as ExecutionException or TimeoutException, and the executor is shut down either
     * way.
     */
    private static <T> T onWorker(Callable<T> task) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(task).get(10, TimeUnit.SECONDS);
        } finally {
            worker.shutdown();
        }
    }

    /**
     * Fails with "no answer" after ten seconds; otherwise it returns what the callback stored,
     * which is the initial value if onFailure fired.
     */
    private static <T> T await(CountDownLatch latch, AtomicReference<T> result) throws Exception {
        assertTrue("no answer", latch.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    /**
     * True only when onSuccess ran; onFailure just releases the latch and leaves the flag false.
     */
    private boolean syncDefaultTags() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Boolean> ok = new AtomicReference<>(false);
        DefaultTagApi api = new DefaultTagApi(context);
        api.setCallback(new ResultCallback<List<DefaultTag>>() {
            @Override
            public void onSuccess(List<DefaultTag> result) {
                ok.set(true);
                done.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                done.countDown();
            }
        });
        api.requestDefaultTags();
        return await(done, ok);
    }

    /**
     * Looks up one number with country code 1 and returns null if the lookup failed, since
     * onFailure stores nothing.
     */
    private List<PhoneCacheItem> lookUp(String num) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<List<PhoneCacheItem>> items = new AtomicReference<>();
        CheckNumApi api = new CheckNumApi(context);
        api.setCallback(new ResultCallback<List<PhoneCacheItem>>() {
            @Override
            public void onSuccess(List<PhoneCacheItem> result) {
                items.set(result);
                done.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                done.countDown();
            }
        });
        CountryPhoneNum phone = new CountryPhoneNum();
        phone.num = num;
        phone.countryCode = "1";
        api.checkNumbers(Collections.singletonList(phone));
        return await(done, items);
    }

    /**
     * A mark on the full +1 number, at version 1 and stamped now; only the type and text change
     * per test.
     */
    private PhoneMark mark(String type, String text) {
        PhoneMark mark = new PhoneMark();
        mark.num = "+1" + NUMBER;
        mark.countryCode = "1";
        mark.type = type;
        mark.markText = text;
        mark.language = "en";
        mark.version = 1;
        mark.udpateTime = System.currentTimeMillis();
        return mark;
    }

    @Test
    public void lookupAnswersWithTheLabelMostMarkedAndTheSyncedTagText() throws Exception {
        // Two 10005 marks outnumber one 10002 mark, so the answer is 10005 with count 2. Its
        // danger level and "Fraud" text come from the tag, which is why the sync runs before the
        // lookup.
        server.addTag("10005", 2, "{\"en\":\"Fraud\"}", "", "");
        server.addMark("+1" + NUMBER, "1", "10005", "");
        server.addMark("+1" + NUMBER, "1", "10005", "");
        server.addMark("+1" + NUMBER, "1", "10002", "Pizza shop");
        assertTrue(syncDefaultTags());

        PhoneCacheItem item = lookUp(NUMBER).get(0);

        assertEquals(NUMBER, item.num);
        assertEquals("10005", item.type);
        assertEquals(2, item.count);
        assertEquals(2, item.dangerLevel);
        assertEquals("Fraud", item.getLocalizedMarkText());
    }

    @Test
    public void freeTextMarksAreAnsweredAsTextAndUnknownNumbersUnmarked() throws Exception {
        // A 10002 mark carries its own free text, which becomes the localized text. An unmarked
        // number still gets an item, with count 0 and null text.
        server.addMark("+1" + NUMBER, "1", "10002", "Pizza shop");

        assertEquals("Pizza shop", lookUp(NUMBER).get(0).getLocalizedMarkText());
        PhoneCacheItem unknown = lookUp("5550000000").get(0);
        assertEquals(0, unknown.count);
        assertNull(unknown.getLocalizedMarkText());
    }

    @Test
    public void aNumberDialledWith00IsLookedUpAndAnsweredAsReady() throws Exception {
        server.addMark("+1" + NUMBER, "1", "10002", "Pizza shop");
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<PhoneCacheItem> answer = new AtomicReference<>();
        final CountryPhoneNum phone = new CountryPhoneNum();
        // Dialled with the 00 prefix and country code 1 and no separate country code; the answer's
        // num comes back as the bare national number.
        phone.num = "001" + NUMBER;
        onWorker(new Callable<Void>() {
            @Override
            public Void call() {
                BlockNumberChecker.queryNumbers(Collections.singletonList(phone), new NumberQueryCallback() {
                    @Override
                    public void onDataReady(List<PhoneCacheItem> list) {
                        // Only a ready list whose first item has text counts as the answer; any
                        // earlier call without text is passed over.
                        if (list.get(0).getLocalizedMarkText() != null) {
                            answer.set(list.get(0));
                            done.countDown();
                        }
                    }

                    @Override
                    public void onDataFailed(List<PhoneCacheItem> list) {
                        done.countDown();
                    }
                });
                return null;
            }
        });
        PhoneCacheItem item = await(done, answer);
        assertEquals("Pizza shop", item.getLocalizedMarkText());
        assertEquals(NUMBER, item.num);
    }

    @Test
    public void defaultTagSyncStoresTagsAndVersionAndAnEmptyReplyKeepsThem() throws Exception {
        server.addTag("10005", 2, "{\"en\":\"Fraud\"}", "", "");
        assertTrue(syncDefaultTags());
        // After one successful sync the stored tag class version is 1.
        assertEquals(1, BlockCallPrefs.getInt(context, "key_default_tag_class_version", 0));

        // A fresh server has no tags, so the second sync gets an empty reply yet still succeeds,
        // and the tag from the first sync is still read back afterwards.
        server.stop();
        server = new CallerIdServer();
        server.start(0);
        pointAt(context, server.getUrl(""));
        assertTrue(syncDefaultTags());

        List<DefaultTag> tags = onWorker(new Callable<List<DefaultTag>>() {
            @Override
            public List<DefaultTag> call() {
                return BlockTagManager.getInstance().getDefaultTags();
            }
        });
        assertEquals(1, tags.size());
        assertEquals("Fraud", tags.get(0).getDefaultDesc());
    }

    @Test
    public void aMarkIsStoredAndUploadedOnlyWhenUploadIsSwitchedOn() throws Exception {
        // With upload off the mark is only stored; the 300 ms wait gives any upload time to arrive
        // before asserting that none did.
        BlockCallPrefs.setBoolean(context, "key_block_upload_mark", false);
        onWorker(new Callable<Integer>() {
            @Override
            public Integer call() {
                return new MarkSyncManager().addMark(context, mark("10001", "Harassing"));
            }
        });
        Thread.sleep(300);
        assertEquals(0, server.getMarks(NUMBER, "1").size());

        BlockCallPrefs.setBoolean(context, "key_block_upload_mark", true);
        int result = onWorker(new Callable<Integer>() {
            @Override
            public Integer call() {
                return new MarkSyncManager().addMark(context, mark("10002", "Pizza shop"));
            }
        });
        assertEquals(2, result);
        // Polls up to 100 × 50 ms, five seconds, for the upload to reach the server.
        for (int i = 0; i < 100 && server.getMarks(NUMBER, "1").isEmpty(); i++) Thread.sleep(50);
        assertEquals("Pizza shop", server.getMarks(NUMBER, "1").get(0).text);
        PhoneMark stored = onWorker(new Callable<PhoneMark>() {
            @Override
            public PhoneMark call() {
                // findMark looks up the full +1 number and returns the stored mark, now of type
                // 10002.
                return new MarkSyncManager().findMark("+1" + NUMBER);
            }
        });
        assertEquals("10002", stored.type);
    }

    @Test
    public void aFailedUploadIsRetriedOnlyOnceItsIntervalHasPassed() throws Exception {
        BlockCallPrefs.setBoolean(context, "key_block_upload_mark", true);
        // Port 1 on localhost refuses connections, so the upload fails.
        pointAt(context, "http://127.0.0.1:1");
        onWorker(new Callable<Integer>() {
            @Override
            public Integer call() {
                return new MarkSyncManager().addMark(context, mark("10001", "Harassing"));
            }
        });
        PhoneMark pending = null;
        // Polls up to five seconds, re-reading the stored mark until its retryNums reaches 5.
        for (int i = 0; i < 100 && (pending == null || pending.retryNums != 5); i++) {
            Thread.sleep(50);
            pending = onWorker(new Callable<PhoneMark>() {
                @Override
                public PhoneMark call() {
                    return new MarkSyncManager().findMark("+1" + NUMBER);
                }
            });
        }
        assertEquals(5, pending.retryNums);

        // The server works again, yet syncMarks sends nothing because the mark's last retry is too
        // recent.
        pointAt(context, server.getUrl(""));
        sync();
        assertEquals(0, server.getMarks(NUMBER, "1").size());

        final PhoneMark due = pending;
        // Moving lastRetryTime back by the first REMIND_INTERVALS_SECONDS entry plus one, then
        // saving, makes the mark due for the next sync.
        due.lastRetryTime -= BlockConstants.REMIND_INTERVALS_SECONDS[0] + 1;
        onWorker(new Callable<Void>() {
            @Override
            public Void call() {
                new MarkSyncManager().saveMark(due);
                return null;
            }
        });
        // The due mark is now uploaded once, and its stored retryNums is reset to 0.
        sync();
        assertEquals(1, server.getMarks(NUMBER, "1").size());
        PhoneMark sent = onWorker(new Callable<PhoneMark>() {
            @Override
            public PhoneMark call() {
                return new MarkSyncManager().findMark("+1" + NUMBER);
            }
        });
        assertEquals(0, sent.retryNums);
    }

    /**
     * onWorker only waits for syncMarks to return, so the latch is what waits up to ten seconds
     * for onDone.
     */
    private void sync() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        onWorker(new Callable<Void>() {
            @Override
            public Void call() {
                new MarkSyncManager().syncMarks(new MarkSyncManager.SyncCallback() {
                    @Override
                    public void onDone() {
                        done.countDown();
                    }
                });
                return null;
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
