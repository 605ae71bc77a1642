/*
 * Tests the per-app media clean screens and the JunkCleaner behind them, using files written under
 * Robolectric's external storage root with chosen sizes and modification times. openClean opens
 * AppCleanActivity from a home drawer row and waits until BoostProgressCalculator holds the scan
 * result for the package and type and the list has its adapter. The detail list, the image preview
 * and their delete dialogs then act on that stored result and keep its size up to date. Scans and
 * deletes run on background threads, so waitFor idles the main looper between polls. The
 * JunkCleaner tests count callbacks through counting to check single deletes and finishes, an
 * empty list, and a clean started right after a cancel.
 */
package com.selritec.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.albeno.security.pro.ui.HomeDrawer;
import com.albeno.ui.listitem.CleanItemInfo;
import com.albeno.ui.listitem.CleanItemInfo.CleanItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import taltetra.BoostProgressCalculator;
import taltetra.CleanGroup;
import taltetra.CleanListAdapter;

@RunWith(RobolectricTestRunner.class)
public class AppCleanJobsTest {
    /**
     * One day in milliseconds; because it is long, products such as 300 * DAY stay far from int
     * overflow.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private Application app;
    private File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory();
        // Both storage permissions are granted so the scan can read the files and the cleaner can
        // delete them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private File write(String path, int size, long modified) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        // Sets the time after writing, since the write itself stamps the current time, and the
        // detail list groups files by this age.
        file.setLastModified(modified);
        return file;
    }

    /** Runs the main looper until the condition holds; background threads do the scans. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // 300 polls, 10 ms apart, then a failure, so a broken scan ends the test instead of
        // hanging it.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Opens the app clean screen from its home drawer row and waits for the scan of the type. */
    private AppCleanActivity openClean(int row, final String pkg, final int type) throws Exception {
        Intent intent = HomeDrawer.tap(row);
        assertEquals(AppCleanActivity.class.getName(), intent.getComponent().getClassName());
        final AppCleanActivity activity = Robolectric.buildActivity(AppCleanActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: the scan result is stored under this package and type, and the
                // list has been bound from it.
                return BoostProgressCalculator.getCleanInfo(pkg, type) != null
                        && ((RecyclerView) activity.findViewById(R.id.app_clean_recyclerview)).getAdapter() != null;
            }
        });
        return activity;
    }

    @Test
    public void whatsAppCleanListsMediaByCategoryAndTheDetailDeletesTheChosenFiles() throws Exception {
        long now = System.currentTimeMillis();
        // five days old: "this week" (the week bound is now - 7 days)
        File newImage = write("WhatsApp/Media/WhatsApp Images/IMG-new.jpg", 100, now - 5 * DAY);
        // 300 days back falls in the "older than half a year" group.
        File oldImage = write("WhatsApp/Media/WhatsApp Images/IMG-old.jpg", 200, now - 300 * DAY);
        // The video is a different type from the images, so its 400 bytes stay out of the images
        // total.
        write("WhatsApp/Media/WhatsApp Video/VID-1.mp4", 400, now - 10 * DAY);

        // Row 2 opens the clean for this package, and type 133 is the images type, whose row opens
        // the detail list below.
        AppCleanActivity activity = openClean(2, "com.whatsapp", 133);
        // WhatsApp is not installed here: the screen names it all the same
        assertEquals(app.getString(R.string.app_clean_wa, "WhatsApp"),
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.app_clean_recyclerview);
        // Only a lower bound is checked on the number of rows.
        assertTrue(list.getAdapter().getItemCount() >= 3);
        // Type 133's size is the sum of the two images, 100 + 200 = 300.
        assertEquals(300, BoostProgressCalculator.getCleanInfo("com.whatsapp", 133).size);

        // the images row opens its detail list
        int imagesRow = -1;
        // Keeps the last row whose view type equals the images type.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 133) {
                imagesRow = i;
            }
        }
        // Must be above 0: row 0 is never the images row.
        assertTrue(imagesRow > 0);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list gets tall 5000-pixel bounds.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        list.findViewHolderForAdapterPosition(imagesRow).itemView.performClick();
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppCleanDetailListActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals(133, detailIntent.getIntExtra("extra_detail_list_type", -1));

        ActivityController<AppCleanDetailListActivity> controller =
                Robolectric.buildActivity(AppCleanDetailListActivity.class, detailIntent).setup();
        final AppCleanDetailListActivity detail = controller.get();
        final ExpandableListView listView = (ExpandableListView) detail.findViewById(R.id.app_clean_detail_listview);
        // Two groups appear because the two images are 300 and 5 days old; the 10-day video
        // belongs to another type.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listView.getExpandableListAdapter() != null
                        && listView.getExpandableListAdapter().getGroupCount() == 2;
            }
        });
        // grouped by age, oldest first: "older than half a year", then "this week"
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        assertEquals(app.getString(R.string.app_clean_more_half_year), ((CleanGroup) adapter.getGroup(0)).title);
        assertEquals(app.getString(R.string.app_clean_week), ((CleanGroup) adapter.getGroup(1)).title);

        // choose the old picture, then delete through the confirm dialog
        CleanListAdapter cleanAdapter = (CleanListAdapter) adapter;
        // Group 0, child 0 is the 300-day image, the only file in the oldest group, so the
        // selected size is its 200 bytes.
        cleanAdapter.setSubItemChecked(0, 0, 0, true);
        assertEquals(200, cleanAdapter.getSelectedSize());
        detail.findViewById(R.id.app_clean_detail_btn_delete_layout).performClick();
        // Idling lets the confirm dialog show before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        clickButtonWithText(dialog.getWindow().getDecorView(), app.getString(R.string.wa_clean_dialog_delete_text));
        final File gone = oldImage;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The delete also updates the stored scan result: 300 - 200 = 100.
                return !gone.exists() && BoostProgressCalculator.getCleanInfo("com.whatsapp", 133).size == 100;
            }
        });
        assertTrue(newImage.exists());

        detail.finish();
        // After a delete, finishing returns result code 201 with the deleted bytes, 200, in
        // extra_delete_size.
        assertEquals(201, shadowOf(detail).getResultCode());
        assertEquals(200, shadowOf(detail).getResultIntent().getLongExtra("extra_delete_size", 0));
    }

    /**
     * Depth-first search that clicks the first Button with this exact label and returns true, or
     * returns false if there is none, so callers can assert that the button was found.
     */
    private static boolean clickButtonWithText(android.view.View view, String text) {
        if (view instanceof android.widget.Button && text.equals(((android.widget.Button) view).getText().toString())) {
            view.performClick();
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickButtonWithText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void facebookImagePreviewPagesThroughThePicturesAndDeletesTheShownOne() throws Exception {
        long now = System.currentTimeMillis();
        File first = write("Pictures/Facebook/IMG-1.jpg", 100, now);
        File second = write("Pictures/Facebook/IMG-2.jpg", 150, now - DAY);
        // Row 3 runs the scan for this package and type 135, which the preview then looks up
        // through its package and type extras.
        openClean(3, "com.facebook.katana", 135);

        // as the detail list opens its first picture
        Intent intent = new Intent(app, ImagePreviewActivity.class);
        intent.putExtra("extra_key_app_clean_package", "com.facebook.katana");
        intent.putExtra("extra_key_app_clean_type", 135);
        // Position 0 holds the newest picture, since deleting the shown page removes the file
        // written with the current time.
        intent.putExtra("extra_current_pos", 0);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        android.support.v4.view.ViewPager pager =
                (android.support.v4.view.ViewPager) preview.findViewById(R.id.wa_image_preview_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The counter shows position + 1 over the total.
        assertEquals("1/2", ((android.widget.TextView) preview.findViewById(R.id.wa_image_preview_count)).getText().toString());

        preview.findViewById(R.id.wa_image_preview_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(clickButtonWithText(dialog.getWindow().getDecorView(), app.getString(R.string.wa_clean_dialog_delete_text)));
        final File gone = first;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !gone.exists();
            }
        });
        assertTrue(second.exists());
    }

    /** Counts deletes, finishes and cancels in calls[0], [1] and [2]. */
    private static JunkCleaner.CleanCallback counting(final int[] calls) {
        // The array passed in lets the anonymous callback raise counts that the test reads
        // afterwards.
        return new JunkCleaner.CleanCallback() {
            @Override
            public void onItemDeleted(CleanItem item, long size) {
                calls[0]++;
            }

            @Override
            public void onFinished() {
                calls[1]++;
            }

            @Override
            public void onCancelled() {
                calls[2]++;
            }
        };
    }

    @Test
    public void junkCleanerDeletesEachItemOnceAndFinishesOnceEvenForAnEmptyList() throws Exception {
        File file = write("WhatsApp/.Shared/a.bin", 10, System.currentTimeMillis());
        final int[] calls = new int[3];
        JunkCleaner.CleanCallback callback = counting(calls);
        // An empty list still has to end in exactly one onFinished.
        JunkCleaner.getInstance(app).cleanItems("com.whatsapp", 1, new ArrayList<CleanItem>(), callback);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls[1] > 0;
            }
        });
        // The extra sleep and idle give a duplicate onFinished time to arrive before the count is
        // checked.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls[1]);

        CleanItemInfo.CleanListItem item = new CleanItemInfo.CleanListItem();
        item.path = file.getAbsolutePath();
        item.size = 10;
        List<CleanItem> items = new ArrayList<>();
        items.add(item);
        // Same callback, so counts carry on: finishes reach 2 while deletes reach 1.
        JunkCleaner.getInstance(app).cleanItems("com.whatsapp", 1, items, callback);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls[1] > 1;
            }
        });
        assertEquals(1, calls[0]);
        assertFalse(file.exists());
        // The item is also flagged as deleted.
        assertTrue(item.deleted);
    }

    @Test
    public void aCleanStartedAfterACancelHearsNothingOfTheCancelledOne() throws Exception {
        final int[] calls = new int[3];
        JunkCleaner.CleanCallback callback = counting(calls);
        List<CleanItem> cancelled = new ArrayList<>();
        List<CleanItem> current = new ArrayList<>();
        // The first file goes to the cancelled list and the second to the current list, chosen by
        // whether cancelled is still empty.
        for (String name : new String[]{"b", "c"}) {
            CleanItemInfo.CleanListItem item = new CleanItemInfo.CleanListItem();
            item.path = write("WhatsApp/.Shared/" + name + ".bin", 10, System.currentTimeMillis()).getAbsolutePath();
            item.size = 10;
            (cancelled.isEmpty() ? cancelled : current).add(item);
        }
        JunkCleaner.getInstance(app).cleanItems("com.whatsapp", 1, cancelled, callback);
        // Cancel and the new start follow with no wait between them, so the first clean's work may
        // still be pending.
        JunkCleaner.getInstance(app).cancel();
        JunkCleaner.getInstance(app).cleanItems("com.whatsapp", 1, current, callback);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls[1] > 0;
            }
        });
        // Waits longer for any late callback from the cancelled clean.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the current item's delete and finish are heard; the cancelled clean reports
        // nothing, not even onCancelled.
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
        assertEquals(0, calls[2]);
    }
}
