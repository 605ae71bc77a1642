/*
 * Shows a centered, full-width guide dialog and reports button presses through a Callback. An
 * integer guide type from 1 to 6 picks the dialog's image, title, body and button text. The close
 * and enter buttons set the closing flag first, so the overridden dismiss passes straight through.
 * Any other dismiss, such as the back key cancelling the dialog, counts as a back press. The first
 * back press keeps the dialog open and shakes it; the second calls onBack and dismisses it. Event
 * labels use the junk category for type 2 and the antivirus category for every other type.
 */
package taltetra;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.Random;

import org.solrirel.R;

public class HomeGuideDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout parent = null;
    private TextView enterButton = null;
    private FrameLayout closeButton = null;
    private ImageView image = null;
    private TextView titleView = null;
    private TextView contentView = null;
    private Context context;

    private Callback callback;
    private ValueAnimator shakeAnimator;
    private ValueAnimator.AnimatorUpdateListener shakeListener;
    /**
     * Set by the first back-style dismiss and never reset, so a dialog instance shakes at most
     * once; it also picks value "2" over "1" in the enter-button event.
     */
    private boolean backPressed;
    /**
     * Raised just before a button-driven dismiss so dismiss() skips the back-press handling;
     * dismiss() lowers it again.
     */
    private boolean closing;

    /**
     * onEnter runs on every enter-button click; onBack runs only on the second back-style dismiss,
     * and only when a callback has been set.
     */
    public interface Callback {
        void onEnter();

        void onBack();
    }

    /**
     * The value last passed to setGuideType, 0 until then; only 2 selects the junk event labels,
     * every other value the antivirus ones.
     */
    private int guideType;

    public HomeGuideDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // The layout must hold all six ids looked up below, and the casts assume their view
        // classes.
        setContentView(com.ui.lib.R.layout.homeback_guide_dialog);
        parent = (RelativeLayout) findViewById(com.ui.lib.R.id.home_guide_dialog_parent);
        closeButton = (FrameLayout) findViewById(com.ui.lib.R.id.home_guide_dialog_close);
        image = (ImageView) findViewById(com.ui.lib.R.id.home_guide_dialog_image);
        titleView = (TextView) findViewById(com.ui.lib.R.id.home_guide_dialog_texttitle);
        contentView = (TextView) findViewById(com.ui.lib.R.id.home_guide_dialog_content);
        enterButton = (TextView) findViewById(com.ui.lib.R.id.home_guide_dialog_btnenter);
        closeButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        // The parent layout gets this listener too, but its id matches neither check in onClick,
        // so a tap on it is consumed without effect.
        parent.setOnClickListener(this);
        // Outside touches are ignored, but the back key, which by default cancels the dialog,
        // still reaches the overridden dismiss and is handled there as a back press.
        setCanceledOnTouchOutside(false);
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Fills the views for types 1 to 6; any other value is stored but leaves the views as the
     * layout set them. Call after construction and before show().
     */
    public void setGuideType(int guideType) {
        this.guideType = guideType;
        switch (guideType) {
            case 1://expose scan antivirus
                setImage(com.ui.lib.R.drawable.home_guide_antivirus);
                setTitle(context.getResources().getString(com.apus.security.R.string.dialog_never_scan));
                setContent(context.getResources().getString(com.apus.security.R.string.string_never_scan_antivirus));
                setButtonText(context.getResources().getString(com.ui.lib.R.string.string_scan));
                break;
            case 2://expose scan junk
                setImage(com.ui.lib.R.drawable.home_guide_rubbish);
                setTitle(context.getResources().getString(com.apus.security.R.string.dialog_never_rubbish_clean));
                setContent(context.getResources().getString(com.apus.security.R.string.result_rubbish_never_card));
                setButtonText(context.getResources().getString(com.ui.lib.R.string.string_immediately_clean_up));
                break;
            case 3://recommend whatsapp cleaner
                setImage(com.ui.lib.R.drawable.home_guide_whatsapp);
                // The notify_exit_without template takes the feature name as its one argument;
                // Locale.US fixes how its format specifiers render whatever the device locale.
                setTitle(String.format(Locale.US, context.getResources().getString(com.apus.security.R.string.notify_exit_without), "WhatsApp Cleaner"));
                // The HTML resource is parsed and then flattened to a plain String, so its tags
                // are dropped and no styling reaches the view.
                setContent(Html.fromHtml(context.getResources().getString(com.apus.security.R.string.mainpage_whatsapp_recommend_text)).toString());
                setButtonText(context.getResources().getString(com.ui.lib.R.string.string_immediately_clean_up));
                break;
            case 4://recommend cpu cooler
                setImage(com.ui.lib.R.drawable.home_guide_cpu);
                setTitle(String.format(Locale.US, context.getResources().getString(com.apus.security.R.string.notify_exit_without), context.getResources().getString(com.apus.security.R.string.cpu_cooler)));
                setContent(context.getResources().getString(com.apus.security.R.string.notify_exit_cpu_content));
                setButtonText(context.getResources().getString(com.apus.security.R.string.notify_exit_btn_optimize));
                break;
            case 5://recommend full scan
                setImage(com.ui.lib.R.drawable.home_guide_fullscan);
                String title = String.format(Locale.US, context.getResources().getString(com.apus.security.R.string.notify_exit_without), String.format(Locale.US, context.getResources().getString(com.apus.security.R.string.string_av_full_scan)));
                setTitle(title);
                // Days from the last recorded full scan to now. From 1 to 364 the count is shown,
                // so 3 days fills the template with "3"; 0 days, or 365 and more, fall back to the
                // never-scanned text.
                int day = TimeUtils.getDaysBetween(NetworkStatus.getLastFullScanTime(), System.currentTimeMillis());
                if (day < 365 && day > 0) {
                    String content = String.format(Locale.US, context.getString(com.apus.security.R.string.notify_exit_full_scan_content), String.valueOf(day));
                    // Set as a Spanned so the template's HTML styling survives, unlike setContent,
                    // which takes a String.
                    contentView.setText(Html.fromHtml(content));
                } else {
                    setContent(context.getResources().getString(com.apus.security.R.string.string_never_scan_antivirus));
                }
                setButtonText(context.getResources().getString(com.ui.lib.R.string.string_scan));
                break;
            case 6://recommend boost memory
                setImage(com.ui.lib.R.drawable.home_guide_memory);
                String title1 = String.format(Locale.US, context.getResources().getString(com.apus.security.R.string.notify_exit_without), String.format(Locale.US, context.getResources().getString(com.albeno.av.R.string.junk_memory)));
                setTitle(title1);
                // nextInt(5) gives 0 to 4, so the figure shown runs from 6 to 10 inclusive and
                // changes each time this type is set.
                int size = new Random().nextInt(5) + 6;
                String content = context.getString(com.apus.security.R.string.boost_can_free_count, String.valueOf(size));
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                // Each decimal digit of the final string gets its own one-character span. For 10,
                // both '1' and '0' are colored, and so is any digit already in the template.
                for (int i = 0; i < content.length(); i++) {
                    char cNum = content.charAt(i);
                    if (cNum >= '0' && cNum <= '9') {
                        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.apus.security.R.color.color_av_warning_red_bg)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                contentView.setText(builder);
                setButtonText(context.getResources().getString(com.apus.security.R.string.boost_btn));
                break;
        }
    }

    private void setImage(int id) {
        image.setImageResource(id);
    }

    private void setContent(String content) {
        contentView.setText(content);
    }

    private void setButtonText(String text) {
        enterButton.setText(text);
    }

    /**
     * The close and enter branches act only while the dialog is showing. Each sets closing before
     * dismiss so the call is not taken as a back press.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.ui.lib.R.id.home_guide_dialog_close) {
            if (isShowing()) {
                closing = true;
                if (guideType == 2) {
                    EventTracker.logEvent("Junk Files", "AppRetainingPpopUpClose", "PpopUp");
                } else {
                    EventTracker.logEvent("Anti Virus", "AppRetainingPpopUpClose", "PpopUp");
                }
                dismiss();
            }
        }
        if (v.getId() == com.ui.lib.R.id.home_guide_dialog_btnenter) {
            // Called before the showing check, so it fires even when the dialog is no longer on
            // screen; setCallback must have been called first.
            callback.onEnter();
            if (isShowing()) {
                closing = true;
                if (guideType == 2) {
                    // "2" marks an enter click after a back press already shook the dialog, "1" an
                    // enter click without one.
                    if (backPressed) {
                        EventTracker.logEventWithValue("Junk Files", "AppRetainingPpopUpButton", "PpopUp", "2");
                    } else {
                        EventTracker.logEventWithValue("Junk Files", "AppRetainingPpopUpButton", "PpopUp", "1");
                    }

                } else {
                    if (backPressed) {
                        EventTracker.logEventWithValue("Anti Virus", "AppRetainingPpopUpButton", "PpopUp", "2");
                    } else {
                        EventTracker.logEventWithValue("Anti Virus", "AppRetainingPpopUpButton", "PpopUp", "1");
                    }
                }
                dismiss();
            }
        }
        v.getId();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Builds the animator and its listener once and reuses them; calling start() on a running
     * animator restarts it from the first value.
     */
    public void startShake() {
        if (shakeAnimator == null) {
            shakeListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    if (parent != null) {
                        parent.setTranslationX(value);
                    }
                }
            };
            float x1 = context.getResources().getDimension(com.ui.lib.R.dimen.qb_px_7);
            float translationX = -x1;
            // With x1 read from qb_px_7, the parent swings to +x1 and -x1 three times over 400 ms
            // and ends at 0, back in its resting place.
            shakeAnimator = ValueAnimator.ofFloat(x1, translationX, x1, translationX, x1, translationX, 0f);
            shakeAnimator.addUpdateListener(shakeListener);
            shakeAnimator.setDuration(400);
        }
        shakeAnimator.start();
    }

    @Override
    public void dismiss() {
        // Button-driven path: clear the flag and dismiss for real.
        if (closing) {
            closing = false;
            super.dismiss();
        } else {
            // First back-style dismiss while showing: remember it, shake, log value "1", and
            // return with the dialog still open. The early return skips the cancel below, so the
            // shake keeps running.
            if (isShowing() && !backPressed) {
                backPressed = true;
                startShake();
                if (guideType == 2) {
                    EventTracker.logEventWithValue("AppRetainingPpopUpBack", "PpopUp", "Junk Files", "1");
                } else {
                    EventTracker.logEventWithValue("AppRetainingPpopUpBack", "PpopUp", "Antivirus", "1");
                }
                return;
            } else if (callback != null) {
                if (guideType == 2) {
                    EventTracker.logEventWithValue("AppRetainingPpopUpBack", "PpopUp", "Junk Files", "2");
                } else {
                    EventTracker.logEventWithValue("AppRetainingPpopUpBack", "PpopUp", "Antivirus", "2");
                }
                callback.onBack();
            }
            super.dismiss();
        }
        // Stops a shake still in progress once the dialog is gone.
        if (shakeAnimator != null && shakeAnimator.isRunning()) {
            shakeAnimator.cancel();
        }
    }

    @Override
    public void show() {
        // Window attributes are changed after super.show(), making the dialog full width, as tall
        // as its content, and centered.
        super.show();
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }
}
