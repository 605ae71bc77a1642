/*
 * Runs the app's update flow against a local update server that serves two APK files for the app's
 * package from a temporary folder. setUp starts the server and publishes its URL under
 * UpdateHelper's system property key, and tearDown clears the key and stops the server, so each
 * test gets its own server. The tests tap the drawer's Update row, show the offer dialog, download
 * and verify the newest file, and check that "don't remind" records hold back only the exact
 * version and file they were made for. await polls while idling the main looper, so results that
 * background work posts there reach the probes.
 */
package com.miralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.albeno.security.pro.ui.HomeDrawer;
import com.albeno.security.pro.util.Md5Utils;
import com.localserver.update.UpdateServer;
import com.miralor.update.AppUpdateInfo;
import com.miralor.update.DoNotDownloadStore;
import com.miralor.update.DoNotDownloadUpdater;
import com.miralor.update.FileDownloader;
import com.miralor.update.UpdateInfoUtils;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;


@RunWith(RobolectricTestRunner.class)
public class UpdaterJobsTest {

    /**
     * The rule creates the folder before each test and deletes it after, so served files never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private UpdateServer server;
    /**
     * Body of the newer file, kept so its MD5 can be compared with the file that lands on disk.
     */
    private byte[] apk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Creates srv/<package>, the layout that the download URL file/<package>/<name> in the
        // verify test resolves against.
        File dir = tmp.newFolder("srv", app.getPackageName());
        apk = new byte[20000];
        // Gives the 20000 bytes a repeating, mostly non-zero pattern, so a truncated or
        // zero-filled download would not match the checksum.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31);
        // Two versions are served so the first test can check that version 7, "2.0", is picked
        // over version 3.
        Files.write(new File(dir, "3_1.5.apk").toPath(), new byte[10]);
        Files.write(new File(dir, "7_2.0.apk").toPath(), apk);
        server = new UpdateServer(new File(tmp.getRoot(), "srv"), 0);
        server.start();
        // System properties are JVM-wide, so the key is cleared in tearDown to keep this URL from
        // reaching other tests.
        System.setProperty(UpdateHelper.SERVER_URL_KEY, server.getUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(UpdateHelper.SERVER_URL_KEY);
        server.stop();
    }

    /**
     * Polls up to 250 times, 20 ms apart, running queued main-looper work before each probe so
     * callbacks posted from background threads are delivered; returns the first non-null value, or
     * null on timeout, and leaves the assertion to the caller.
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

    /** Taps the drawer's Update row and waits for the offer (returned) or a toast (null). */
    private Intent tapUpdate() throws Exception {
        // Clearing toasts first keeps a toast from an earlier tap from being taken as this tap's
        // outcome.
        ShadowToast.reset();
        HomeDrawer.row(6).itemView.performClick();
        Object result = await(new Callable<Object>() {
            @Override
            public Object call() {
                Intent started = shadowOf(app).getNextStartedActivity();
                // A started activity wins over a toast, and either one, being non-null, ends the
                // wait.
                return started != null ? started : ShadowToast.getTextOfLatestToast();
            }
        });
        assertNotNull(result);
        // A toast result maps to null, which callers read as "no offer".
        return result instanceof Intent ? (Intent) result : null;
    }

    private AlertDialog offer(Intent intent) {
        // setup drives the activity through create, start and resume, which shows the dialog; the
        // latest shadow dialog is then taken to be the offer.
        Robolectric.buildActivity(UpdateOfferActivity.class, intent).setup();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void updateRowFindsDownloadsAndVerifiesNewestVersion_andDoNotRemindStopsTheOffer() throws Exception {
        Intent intent = tapUpdate();
        assertNotNull(intent);
        assertEquals(UpdateOfferActivity.class.getName(), intent.getComponent().getClassName());
        // Reading the stored info back shows that the check saved the newer of the two served
        // files.
        AppUpdateInfo info = UpdateInfoUtils.getUpdateInfo(app, app.getPackageName());
        assertEquals(7, info.versionCode);
        assertEquals("2.0", info.versionName);

        // The positive button starts the download into files/update/<package>-<versionCode>.apk.
        offer(intent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final File target = new File(app.getFilesDir(), "update/" + app.getPackageName() + "-7.apk");
        // The download runs off the main thread, so the only sign that it finished is the
        // downloaded toast.
        assertNotNull(await(new Callable<String>() {
            @Override
            public String call() {
                return app.getString(R.string.update_downloaded).equals(ShadowToast.getTextOfLatestToast())
                        ? "done" : null;
            }
        }));
        assertEquals(Md5Utils.computeMd5(apk), Md5Utils.computeFileMd5(target));
        // Exactly one entry in update/ shows that nothing besides the APK, such as a partial file,
        // is left there.
        assertEquals(1, target.getParentFile().list().length);

        // "Don't remind me" keeps this version from being offered again
        offer(tapUpdate()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // null means this tap ended in a toast instead of an offer for version 7.
        assertNull(tapUpdate());
        assertEquals(app.getString(R.string.update_latest), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadThatFailsVerifyIsDroppedAndReported() throws Exception {
        String pkg = app.getPackageName();
        // Builds the info directly, skipping the update check, with the real MD5 of the served
        // file.
        AppUpdateInfo info = UpdateInfoUtils.fromJson(new JSONObject().put("packageName", pkg)
                .put("versionCode", 7).put("downloadUrl", server.getUrl() + "file/" + pkg + "/7_2.0.apk")
                .put("md5", Md5Utils.computeMd5(apk)));
        // a body shorter than the announced size, then a wrong checksum
        info.fileSize = apk.length + 10;
        // The announced size is 10 bytes more than the body, while the MD5 matches, so this
        // download can fail only on size.
        UpdateHelper.download(app, info);
        awaitToast(R.string.update_download_failed);
        // Reset so that the second wait cannot be met by the first failure's toast.
        ShadowToast.reset();
        info.fileSize = apk.length;
        // The size now matches and only the checksum is wrong, so this run tests the MD5 check
        // alone.
        info.md5 = "0123";
        UpdateHelper.download(app, info);
        awaitToast(R.string.update_download_failed);
        // Both failed files were removed; update/ must still exist, since File.list returns null
        // for a missing folder.
        assertEquals(0, new File(app.getFilesDir(), "update").list().length);
    }

    /**
     * Waits until the latest toast equals the given string resource, and fails through
     * assertNotNull on timeout.
     */
    private void awaitToast(final int text) throws Exception {
        assertNotNull(await(new Callable<String>() {
            @Override
            public String call() {
                return app.getString(text).equals(ShadowToast.getTextOfLatestToast()) ? "shown" : null;
            }
        }));
    }

    @Test
    public void doNotRemindRecordsMatchOnlyTheirVersionAndCanBeRemoved() throws Exception {
        // A package other than the app's own, so these records never touch the app's update info.
        String pkg = "com.example.app";
        JSONObject json = new JSONObject().put("packageName", pkg).put("versionCode", 4)
                .put("versionName", "1.4").put("downloadUrl", "http://localhost/x.apk").put("md5", "ab");
        // no info stored yet: nothing to record, and no crash
        DoNotDownloadUpdater.updateRecord(app, pkg, 4, false);
        // From here on, the package has stored info for version 4.
        UpdateInfoUtils.saveUpdateInfo(app, json);
        AppUpdateInfo v4 = UpdateInfoUtils.getUpdateInfo(app, pkg);
        DoNotDownloadStore store = DoNotDownloadStore.getInstance(app);
        // With no record yet, version 4 is offered.
        assertTrue(store.shouldDownload(DoNotDownloadStore.entryFromInfo(v4)));

        // false adds a record for version 5 while the stored info is still version 4; true,
        // further down, removes it.
        DoNotDownloadUpdater.updateRecord(app, pkg, 5, false);
        // put changes the same JSONObject, so v5 keeps version 4's name, URL and md5 "ab".
        AppUpdateInfo v5 = UpdateInfoUtils.fromJson(json.put("versionCode", 5));
        assertTrue(store.shouldDownload(DoNotDownloadStore.entryFromInfo(v4)));
        // Only the recorded version is held back, and version 4 still downloads.
        assertFalse(store.shouldDownload(DoNotDownloadStore.entryFromInfo(v5)));
        // the same version with another file is a new offer
        AppUpdateInfo v5b = UpdateInfoUtils.fromJson(json.put("md5", "cd"));
        // The json also still carries versionCode 5 from the earlier put, so only the md5 differs
        // from the record.
        assertTrue(store.shouldDownload(DoNotDownloadStore.entryFromInfo(v5b)));
        // A null entry is never downloaded.
        assertFalse(store.shouldDownload(null));

        // true removes the version 5 record, so v5 is offered again.
        DoNotDownloadUpdater.updateRecord(app, pkg, 5, true);
        assertTrue(store.shouldDownload(DoNotDownloadStore.entryFromInfo(v5)));
    }
}
