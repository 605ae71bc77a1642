/*
 * Shows a full-screen pager over the clean items of one package and row type. The user can step
 * through the items, hide the title bar with a tap, and delete the item on screen. The item list
 * is copied from BoostProgressCalculator.getItemInfo on creation, and the position field tracks
 * the page shown; every delete path reads that index. A confirmed delete hands the item to the
 * shared JunkCleaner while a DeleteProgressDialog shows its size. When the dialog finishes, the
 * item leaves the list and the pager refreshes, or the screen closes once the list is empty;
 * finish() returns the total deleted bytes to the caller.
 */
package com.selritec.cache;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.albeno.ui.listitem.CleanItemInfo;
import com.albeno.ui.listitem.CleanItemInfo.CleanItem;
import com.selritec.cache.scanner.base.ProcessBaseActivity;
import com.selritec.cache.widget.ZoomImageView;

import taltetra.AnimUtils;
import taltetra.AppLabelResolver;
import taltetra.BoostProgressCalculator;
import taltetra.CleanStatistics;
import taltetra.ConfirmDeleteDialog;
import taltetra.DeleteProgressDialog;
import taltetra.DialogManager;
import taltetra.ImagePagerAdapter;
import taltetra.MediaScanner;
import taltetra.MemoryFormatter;
import taltetra.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImagePreviewActivity extends ProcessBaseActivity implements View.OnClickListener,
        ZoomImageView.OnViewTapListener {

    private static final String EXTRA_CURRENT_POS = "extra_current_image_pos";

    private ImageView backButton;
    private ImageView deleteButton;
    private TextView countText;
    private TextView rightTitleText;
    private ViewPager pager;
    private View titleLayout;

    private Toast toast;
    private DeleteProgressDialog progressDialog;
    private ConfirmDeleteDialog deleteDialog;

    private ImagePagerAdapter adapter;

    /**
     * Index of the page shown. It is set from the intent and then by page changes, and the title,
     * delete and progress code all read it.
     */
    private int position;
    private int itemCount;
    /**
     * True while a show or hide fade runs, so a tap during a fade is ignored.
     */
    private boolean animating;
    /**
     * Size of the item last sent for deletion, shown in the progress dialog and in the toast.
     */
    private long selectedSize;
    /**
     * Bytes deleted over the life of the screen, summed across deletions; finish() returns this
     * total.
     */
    private long deletedSize;

    private final List<CleanItem> items = new ArrayList<>();

    /**
     * Defaults used when the intent has no package, or a type that is not above 0.
     */
    private String packageName = "com.whatsapp";
    private int itemType = CleanItemTypes.TYPE_ITEM_IMG_VIDEO_DETAIL;

    /**
     * Started for a result so the caller can receive the deleted size for its request code.
     */
    public static void launch(Activity activity, int currentPos, String packageName, int type, int code) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_CURRENT_POS, currentPos);
        intent.putExtra("extra_key_app_clean_package", packageName);
        intent.putExtra("extra_key_app_clean_type", type);
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent must be read before loading, because items are looked up by package and type.
        // Views must be bound before the pager and the title use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_clean_image_preview);
        setStatusBarColor(getResources().getColor(R.color.preference_title));

        readIntent();
        bindViews();
        loadImages();
        updateTitle(position);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        position = intent.getIntExtra(EXTRA_CURRENT_POS, 0);
        String packageName = intent.getStringExtra("extra_key_app_clean_package");
        // An empty package, or a type of 0 or below, keeps the defaults.
        if(!TextUtils.isEmpty(packageName)) this.packageName = packageName;

        int type = intent.getIntExtra("extra_key_app_clean_type", 0);
        if(type > 0) itemType = type;
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.wa_image_preview_back);
        deleteButton = (ImageView) findViewById(R.id.wa_image_preview_delete);
        titleLayout = findViewById(R.id.wa_image_preview_title_layout);
        countText = (TextView) findViewById(R.id.wa_image_preview_count);
        rightTitleText = (TextView) findViewById(R.id.wa_image_preview_right_title);
        pager = (ViewPager) findViewById(R.id.wa_image_preview_view_pager);

        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void loadImages() {
        getIntent();
        CleanItemInfo info = BoostProgressCalculator.getItemInfo(packageName, itemType);
        // When no info or no list exists, the pager gets no adapter and items stays empty.
        if (null == info || null == info.items) {
            return;
        }
        items.clear();
        items.addAll(info.items);
        itemCount = items.size();

        // An out-of-range start position keeps the loaded items but leaves the pager without an
        // adapter, so nothing is shown.
        if (position < 0 || position >= items.size()) {
            return;
        }

        setupPager(items);
    }

    private void setupPager(List<CleanItem> items) {
        adapter = new ImagePagerAdapter(getApplicationContext(), items, this);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float pageOffset, int pageOffsetPixels) {}

            @Override
            public void onPageSelected(int page) {
                setPosition(page);
                refreshCount();
                updateTitle(page);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // Jumps to the requested page. After that, onPageSelected keeps position and the title in
        // step as the user swipes.
        pager.setCurrentItem(position);
    }

    private void refreshCount() {
        if (items != null) {
            itemCount = items.size();
        }
    }

    private void setPosition(int position) {
        this.position = position;
    }

    private void updateTitle(int position) {
        String count = String.format(Locale.US,
                getString(R.string.wa_clean_image_preview_title_count), position + 1, itemCount);
        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        formatter.applyPattern("yyyy/MM/dd");
        long longTime = 0;
        // When the index is outside the list, the time stays 0 instead of failing.
        if(items != null && items.size() > position && items.get(position) != null) {
            longTime = items.get(position).modifiedTime;
        }
        String dayTime = formatter.format(new Date(longTime));

        countText.setText(count);
        rightTitleText.setText(dayTime);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.wa_image_preview_back) {
            finish();
        } else if (id == R.id.wa_image_preview_delete) {
            showDeleteDialog();
        }
    }

    private void showDeleteDialog() {
        // A dialog already on screen is shown again as it is. Otherwise a fresh one is built with
        // a new listener.
        if (deleteDialog == null || !deleteDialog.isShowing()) {
            String actionName = getString(R.string.wa_clean_dialog_confirm_action_single);
            String desc = String.format(Locale.US, getString(R.string.app_clean_confirm_delete_dialog_desc),
                    AppLabelResolver.getAppLabel(this, packageName));
            deleteDialog = new ConfirmDeleteDialog(ImagePreviewActivity.this,
                    actionName,
                    desc,
                    getString(R.string.wa_clean_dialog_cancel_text),
                    getString(R.string.wa_clean_dialog_delete_text));
            deleteDialog.setListener(new ConfirmDeleteDialog.ConfirmDialogListener() {
                @Override
                public void onCancel() {
                    DialogManager.dismiss(deleteDialog);
                }

                @Override
                public void onConfirm() {
                    DialogManager.dismiss(deleteDialog);
                    deleteCurrent();
                    CleanStatistics.recordEvent(10190);
                }

                @Override
                public void onDismiss() {
                    CleanStatistics.recordEvent(10198);
                }
            });

            // Only the first dialog ever starts with its check box ticked. The stored flag is
            // cleared at once, so every later dialog starts unticked.
            if (DeleteFlagStore.isFirstDelete(getApplicationContext())) {
                deleteDialog.setChecked(true);
                DeleteFlagStore.setFirstDelete(getApplicationContext(), false);
            } else {
                deleteDialog.setChecked(false);
            }
        }
        DialogManager.show(deleteDialog);
    }

    private void deleteCurrent() {
        // Guards against an empty list or a stale index.
        if (position < 0 || position >= items.size()) {
            return;
        }
        CleanItem item = items.get(position);

        if (item == null) {
            return;
        }

        selectedSize = item.size;

        // The progress dialog and its listener are created once and reused, so the listener reads
        // position and selectedSize from the fields on each call.
        if (progressDialog == null) {
            progressDialog = new DeleteProgressDialog(this);
            progressDialog.setListener(new DeleteProgressDialog.ProgressDialogListener() {
                @Override
                public void onCancel() {
                    if (progressDialog != null) {
                        progressDialog.cancelProgress();
                    }
                    // Stopping the shared cleaner marks its latest run cancelled. The cleaner then
                    // reports onCancelled and onFinished to the callback given in
                    // cleanCurrentImage.
                    JunkCleaner.getInstance(ImagePreviewActivity.this).cancel();
                    DialogManager.dismiss(progressDialog);
                    CleanStatistics.recordEvent(10199);
                }

                @Override
                public void onFinished() {
                    String toast = String.format(Locale.US,
                            getString(R.string.app_clean_h_c_d_d),
                            MemoryFormatter.formatSize(selectedSize));
                    showToast(getApplicationContext(), toast, Toast.LENGTH_SHORT);
                    DialogManager.dismiss(progressDialog);
                    // After removal the same index points at the item that followed, so the pager
                    // shows it without changing position.
                    if (position >= 0 && position < items.size()) {
                        items.remove(position);
                    }
                    if (items.isEmpty() || items.size() == 0) {
                        finish();
                    } else {
                        refreshAfterDelete();
                        adapter.notifyDataSetChanged();
                        updateTitle(position);
                    }
                }

                @Override
                public void onProgress(long size) {
                    if (position >= 0 && position < items.size()) {
                        if (items.get(position) == null) {
                            return;
                        }
                        // Always show the size of the current item
                        if (size != items.get(position).size) {
                            size = items.get(position).size;
                        }

                        progressDialog.updateSizeText(MemoryFormatter.formatSize(size));
                    }
                }

                @Override
                public void onDismiss() {

                }
            });
        }

        progressDialog.setSizeText(MemoryFormatter.formatSize(selectedSize));
        // The progress maximum is an int, so larger sizes are clamped: 3,000,000,000 bytes becomes
        // 2,147,483,647.
        progressDialog.setMax((int) Math.min(selectedSize, Integer.MAX_VALUE));

        // The delete starts on the background executor before the dialog is shown; its callbacks
        // arrive later on the main thread.
        cleanCurrentImage();

        DialogManager.show(progressDialog);
    }

    private void cleanCurrentImage() {
        if (position < 0 || position >= items.size()) {
            return;
        }
        CleanItem current = items.get(position);
        if(current != null) {
            // Each call replaces the cleaner's callback, so only this delete's messages reach this
            // callback.
            JunkCleaner.getInstance(this).cleanItem(packageName, itemType, current, new JunkCleaner.CleanCallback() {
                String path = null;
                @Override
                public void onItemDeleted(CleanItem cleanItem, long deleteSize) {
                    deletedSize += deleteSize;
                    // The progress is set to this item's byte count, also clamped to int.
                    progressDialog.setProgress((int) Math.min(deleteSize, Integer.MAX_VALUE), true);
                    path = cleanItem.path;
                }

                @Override
                public void onFinished() {
                  // Once the run ends, the deleted file's path is passed to
                  // MediaScanner.scanFiles. If nothing was deleted, path stays null and no scan
                  // runs.
                  if(!TextUtils.isEmpty(path)) MediaScanner.scanFiles(getApplicationContext(), new String[]{path});
                    // clean done.
                    CleanStatistics.recordEvent(10200);
                }

                @Override
                public void onCancelled() {
                    CleanStatistics.recordEvent(10201);
                }
            });
        }
    }

    private void refreshAfterDelete() {
        // Position stays the same; only the count is recomputed from the shorter list.
        setPosition(position);
        refreshCount();
    }

    private void toggleChrome() {
        if (animating) {
            return;
        }

        animating = true;

        // Hidden chrome fades in over 100 ms and shown chrome fades out over 500 ms. Visibility
        // becomes VISIBLE at the start of the fade-in so the fade can be seen, and GONE only at
        // the end of the fade-out.
        switch (titleLayout.getVisibility()) {
            case View.INVISIBLE:
            case View.GONE:
                AnimatorSet show = new AnimatorSet();
                show.playTogether(AnimUtils.create(titleLayout, View.ALPHA, new float[]{0f, 1f}), AnimUtils.create(deleteButton, View.ALPHA, new float[]{0f, 1f}));
                show.setDuration(100);
                show.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        titleLayout.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The status bar takes the title bar color while the chrome is shown, and
                        // turns black while it is hidden.
                        setStatusBarColor(getResources().getColor(R.color.preference_title));

                        titleLayout.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);
                        animating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                show.start();
                break;

            case View.VISIBLE:
                AnimatorSet hide = new AnimatorSet();
                hide.playTogether(AnimUtils.create(titleLayout, View.ALPHA, new float[]{1f, 0f}), AnimUtils.create(deleteButton, View.ALPHA, new float[]{1f, 0f}));
                hide.setDuration(500);
                hide.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        setStatusBarColor(getResources().getColor(android.R.color.black));

                        titleLayout.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        animating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                hide.start();
                break;
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        toggleChrome();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed so neither outlives the activity window.
        DialogManager.dismiss(deleteDialog);
        DialogManager.dismiss(progressDialog);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // Result code 201 with the size extra is set only when something was deleted; otherwise no
        // result is set.
        if (deletedSize > 0) {
            Intent intent = new Intent();
            intent.putExtra("extra_delete_size", deletedSize);
            setResult(201, intent);
        }
        super.finish();
    }

    private void showToast(Context context, CharSequence text, int duration) {
        // One Toast is reused; later calls change only its text and duration.
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        }
        toast.setText(text);
        toast.setDuration(duration);
        ToastUtil.show(toast);
    }
}
