/*
 * Shows a five-star rating prompt that loops a demonstration until the user acts. In the loop, a
 * pointing hand rises, stars fill one by one through delayed handler messages, the hand presses,
 * the fifth star lights, and the hand returns to start again. Animator end listeners and the
 * handler chain these steps, and each step checks the shared stopped flag. stopAnimations sets
 * that flag and nothing clears it, so the first real rating or close ends the demo for this
 * instance. A chosen rating is saved to preferences; five stars open the rate page after 500 ms,
 * and the action button routes by the saved count.
 */
package taltetra;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeno.av.R;
import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.feedback.FeedbackActivity;
import com.albeno.security.pro.util.SystemUtils;
import com.albeno.security.pro.widget.ViewSetupHelper;
import com.ui.lib.customview.AutofitTextView;
import com.ui.lib.customview.CustomToast;
import com.ui.lib.customview.PowerfulRatingBar;

import java.util.Locale;

public class RatingDialog extends Dialog {

    private LinearLayout container = null;
    private TextView actionButton = null;
    private ImageView closeButton = null;
    private AutofitTextView titleText;
    private ObjectAnimator handAnimator;
    private ObjectAnimator handRaiseAnimator;
    private ObjectAnimator handReturnAnimator;
    private ImageView pointHand;
    private float handOffset;
    private PowerfulRatingBar ratingBar;
    private TextView evaluationText;
    private AnimatorSet starAnimatorSet;
    private Context context;
    /**
     * Read by every animation callback and handler step; once true, the demo cannot resume in this
     * instance.
     */
    private boolean stopped = false;
    /**
     * The last star count the demo posted; the press animation then lights starCount + 1, normally
     * 5.
     */
    private int starCount;
    private AnimatorSet textAnimatorSet;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ADD_STAR:
                    // starCount is updated even after stopping, but the bar changes only while the
                    // demo runs, so a user's rating is not overwritten.
                    starCount = msg.arg1;
                    if (!stopped) {
                        ratingBar.setStar(starCount);
                    }
                    // The fourth star, posted last, starts the hand press; raiseHand itself
                    // declines to start once stopped.
                    if (starCount == 4) {
                        raiseHand();

                    }
                    break;

                case MSG_GO_TO_PLAY:
                    // Posted 500 ms after a rating of five; closeDialog removes it if the dialog
                    // closes first.
                    SystemUtils.openRatePage(context);
                    closeDialog();
                    new CustomToast(context, 0).show(R.string.string_av_feedback_title);
                    break;
            }
        }
    };
    private static final int MSG_ADD_STAR = 1001;
    private static final int MSG_GO_TO_PLAY = 1002;

    public RatingDialog(@NonNull Context context) {
        super(context, org.solrirel.R.style.dialog);
        initViews(context);
    }

    private void raiseHand() {
        // Lifts the hand a further 20 dp above the height handAnimator left it at, over 300 ms.
        handRaiseAnimator = AnimUtils.ofFloat(pointHand, View.TRANSLATION_Y, -handOffset, -(handOffset + DensityUtils2.dp2px(context, 20)));
        handRaiseAnimator.setDuration(300);
        handRaiseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!stopped) {
                    starAnimatorSet.start();
                }
                // pulseText checks stopped itself, so it is safe to call here unguarded.
                pulseText();
            }
        });
        if (!stopped) {
            handRaiseAnimator.start();
        }
    }

    /**
     * Recolors the evaluation text, then scales it to 1.3 and back over 400 ms, only while the
     * demo runs.
     */
    private void pulseText() {
        if (!stopped) {
            textAnimatorSet = new AnimatorSet();
            evaluationText.setTextColor(context.getResources().getColor(com.apus.security.R.color.color_FFB30D));
            textAnimatorSet.playTogether(AnimUtils.ofFloat(evaluationText, View.SCALE_X, 1f, 1.3f, 1f), AnimUtils.ofFloat(evaluationText, View.SCALE_Y, 1f, 1.3f, 1f));
            textAnimatorSet.setDuration(400);
            textAnimatorSet.start();
        }
    }

    private void initViews(Context context) {
        this.context = context;
        setContentView(com.apus.security.R.layout.boost_result_list_rate_item);
        container = (LinearLayout) findViewById(com.ui.lib.R.id.container);
        actionButton = (TextView) findViewById(com.apus.security.R.id.action);
        closeButton = (ImageView) findViewById(R.id.dialog_close);
        // The container and action button stay disabled until applyRating runs, so nothing can be
        // submitted before a star is chosen.
        container.setEnabled(false);
        actionButton.setEnabled(false);
        ratingBar = (PowerfulRatingBar) findViewById(com.apus.security.R.id.rb_five_stars);
        pointHand = (ImageView) findViewById(com.apus.security.R.id.iv_point_hand);
        evaluationText = (TextView) findViewById(com.apus.security.R.id.tv_user_evaluation);
        String title = String.format(Locale.US, context.getString(com.apus.security.R.string.like_give_five_star), context.getString(com.apus.security.R.string.launcher_app_name));
        titleText = (AutofitTextView) findViewById(com.apus.security.R.id.rating_tv_title);
        titleText.setText(title);
        ratingBar.setOnRatingChangeListener(new PowerfulRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float rating) {
                // The float rating is rounded, so 4.6 counts as 5 and 4.4 as 4.
                int stars = Math.round(rating);
                applyRating(stars);
                // Any pending rate-page message is dropped first. Only a rating still at five 500
                // ms later opens the rate page; lowering it within that time cancels it.
                handler.removeMessages(MSG_GO_TO_PLAY);
                if (stars >= 5) {
                    handler.sendEmptyMessageDelayed(MSG_GO_TO_PLAY, 500);
                }
            }
        });
        setCanceledOnTouchOutside(false);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // key_show_rate_us records that the prompt was answered through the action button.
                PrefsUtils.setBoolean(RatingDialog.this.context, "key_show_rate_us", true);
                // Reads the count saved by applyRating, not the starCount field, which holds the
                // demo's count.
                int starCount = PrefsUtils.getInt(RatingDialog.this.context, "sp_key_show_rate_star_count", 0);
                // From API 16, 4 or 5 stars go to the rate page and fewer go to feedback, or to a
                // toast when GdprUtils reports a restriction. Below API 16, every rating goes to
                // the rate page.
                if (Build.VERSION.SDK_INT >= 16) {
                    if (starCount >= 4) {
                        SystemUtils.openRatePage(RatingDialog.this.context);
                    } else {
                        if (GdprUtils.isGdprRestricted(RatingDialog.this.context)) {
                            new CustomToast(RatingDialog.this.context, 0).showMessage(RatingDialog.this.context.getString(com.ui.lib.R.string.string_gdpr_form_toast));
                        } else {
                            FeedbackActivity.start(RatingDialog.this.context);
                        }
                    }
                } else {
                    SystemUtils.openRatePage(RatingDialog.this.context);
                }
                // This toast follows every branch above.
                new CustomToast(RatingDialog.this.context, 0).show(R.string.string_av_feedback_title);
                EventTracker.logEventWithCount(null, "RatePopUpRatingClick", "PpopUp", starCount + "");
                closeDialog();
            }
        };
        ViewSetupHelper.setup(container);
        actionButton.setOnClickListener(onClickListener);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_close) {
                    // Stored rating from prefs, read only once this dialog has been rated. A
                    // value above zero logs the close-with-star event.
                    int step = stopped ? PrefsUtils.getInt(RatingDialog.this.context, "sp_key_show_rate_star_count", 0) : 0;
                    if (step > 0) {
                        EventTracker.logEventWithCount(null, "RatePopUpCloseClickStar", "PpopUp", step + "");
                    } else {
                        EventTracker.logEvent(null, "RatePopUpCloseNoStar", "PpopUp");
                    }
                    closeDialog();
                }
            }
        });

        setupAnimations();

    }

    /**
     * Order matters: stopping animations sets the stopped flag, then clearing the handler drops
     * pending star and rate-page messages, so nothing runs after the dismiss.
     */
    private void closeDialog() {
        stopAnimations();
        handler.removeCallbacksAndMessages(null);
        DialogUtils.dismissSafely(this);
    }

    /**
     * Runs on every rating change; the first call enables the controls, and each call ends the
     * demo.
     */
    private void applyRating(int stars) {
        container.setEnabled(true);
        actionButton.setEnabled(true);
        // View.setBackground exists from API 16; older releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            actionButton.setBackground(context.getResources().getDrawable(com.ui.lib.R.drawable.selector_blue_btn));
        } else {
            actionButton.setBackgroundDrawable(context.getResources().getDrawable(com.ui.lib.R.drawable.selector_blue_btn));

        }
        evaluationText.setTextColor(context.getResources().getColor(com.apus.security.R.color.color_FFB30D));
        // Saved on every change, so the action button and the close event read the latest choice.
        PrefsUtils.setInt(context, "sp_key_show_rate_star_count", stars);
        stopAnimations();
        // A value outside 1 to 5, such as a rounded 0, leaves the previous text.
        switch (stars) {
            case 1:
                evaluationText.setText(com.apus.security.R.string.bad);
                break;
            case 2:
                evaluationText.setText(com.apus.security.R.string.not_good);
                break;
            case 3:
                evaluationText.setText(com.apus.security.R.string.commonly);
                break;
            case 4:
                evaluationText.setText(com.apus.security.R.string.good);
                break;
            case 5:
                evaluationText.setText(com.apus.security.R.string.very_good);
                break;
        }
    }


    private void stopAnimations() {
        // Set before cancelling so the end listeners that cancel triggers see it and do not chain
        // the next step.
        stopped = true;

        if (starAnimatorSet != null && starAnimatorSet.isRunning()) {
            starAnimatorSet.cancel();
            starAnimatorSet = null;
        }
        // isStarted rather than isRunning, since during its 500 ms start delay handAnimator is
        // started but not yet running.
        if (handAnimator != null && handAnimator.isStarted()) {
            handAnimator.cancel();
            handAnimator = null;
        }
        if (handRaiseAnimator != null && handRaiseAnimator.isRunning()) {
            handRaiseAnimator.cancel();
            handRaiseAnimator = null;
        }
        if (handReturnAnimator != null && handReturnAnimator.isRunning()) {
            handReturnAnimator.cancel();
            handReturnAnimator = null;
        }
        if (textAnimatorSet != null && textAnimatorSet.isRunning()) {
            textAnimatorSet.cancel();
            textAnimatorSet = null;
        }
        // The hand is hidden rather than reset, since the demo never restarts.
        pointHand.clearAnimation();
        pointHand.setVisibility(View.INVISIBLE);
    }

    private void setupAnimations() {
        // handAnimator raises the hand 43 dp from rest over 500 ms after a 500 ms delay, and that
        // delay repeats on every loop.
        handOffset = DensityUtils2.dp2px(context, 43);
        handAnimator = AnimUtils.ofFloat(pointHand, View.TRANSLATION_Y, 0, -handOffset);
        handAnimator.setDuration(500);
        handAnimator.setStartDelay(500);
        handAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (stopped) {
                    return;
                }
                // Clears the bar, then posts stars 1 to 4 at 400, 600, 800 and 1000 ms; the fourth
                // starts the press sequence.
                ratingBar.setStar(0);
                for (int i = 1; i < 5; i++) {
                    Message message = Message.obtain();
                    message.what = MSG_ADD_STAR;
                    message.arg1 = i;
                    handler.sendMessageDelayed(message, (i + 1) * 200);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (!stopped) {
                    // Sets the evaluation text to color_802E3136 at the start of each loop;
                    // pulseText later switches it to color_FFB30D.
                    evaluationText.setTextColor(RatingDialog.this.context.getResources().getColor(R.color.color_802E3136));
                }

            }
        });

        starAnimatorSet = new AnimatorSet();
        // The press: a small tilt and a 10% shrink, played together over 400 ms.
        starAnimatorSet.playTogether(
                AnimUtils.ofFloat(pointHand, View.ROTATION_X, 0, 10, 0),
                AnimUtils.ofFloat(pointHand, View.SCALE_X, 1, 0.9f, 1),
                AnimUtils.ofFloat(pointHand, View.SCALE_Y, 1, 0.9f, 1)
        );
        starAnimatorSet.setDuration(400);
        starAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (stopped) {
                    return;
                }
                // Lights one star past the last posted count, normally the fifth, then sends the
                // hand back.
                ratingBar.setStar(starCount + 1);
                reverseHand();
            }
        });

        startHandLoop();
    }

    private void reverseHand() {
        // Brings the hand from 23 dp above handOffset back to rest over 400 ms, then restarts the
        // loop unless stopped.
        handReturnAnimator = AnimUtils.ofFloat(pointHand, View.TRANSLATION_Y, -(handOffset + DensityUtils2.dp2px(context, 23)), 0);
        handReturnAnimator.setDuration(400);
        handReturnAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!stopped) {
                    startHandLoop();
                }
            }
        });
        if (!stopped) {
            handReturnAnimator.start();
        }
    }

    /**
     * Entry to each loop pass, called from setupAnimations and after the return animation.
     */
    private void startHandLoop() {
        if (!stopped) {
            handAnimator.start();
        }
    }

    @Override
    public void show() {
        // As in the guide dialog, window attributes are set after super.show(): full width,
        // content height, centered.
        super.show();
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }
}
