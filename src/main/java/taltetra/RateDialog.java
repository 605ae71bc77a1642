/*
 * Rating prompt whose hand and star images loop through a three-step animation while the dialog is
 * showing. The hand shrinks and springs back, then the star grows, which selects every star in the
 * row and shows the love-it view; the next run resets all of that. After each run, a 1.5 s delay
 * starts the next one unless the dismissed flag is set, and the show and dismiss listeners toggle
 * that flag. A tap on the star or the right button records the rating with a one-time dispatch and
 * a preference, opens the rate page and closes the dialog.
 */
package taltetra;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.util.DialogUtils;
import com.albeno.security.pro.util.SystemUtils;

import org.solrirel.R;

/**
 * 应用评分对话框
 */
public class RateDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private boolean dismissed;// 如果对话框已经被dismiss
    public RateDialog(Context c) {
        super(c, R.style.dialog);

        setContentView(com.apus.security.R.layout.rate_dialog);
        this.context=c;
        // A touch outside dismisses the dialog, which runs the dismiss listener and stops the
        // loop.
        setCanceledOnTouchOutside(true);
        // 执行一套动画
        final View rateStar = findViewById(com.apus.security.R.id.rate_star);
        final View handView = findViewById(com.apus.security.R.id.rate_hand);
        final LinearLayout starLayout = (LinearLayout) findViewById(com.apus.security.R.id.rate_star_layout);
        final View loveIt = findViewById(com.apus.security.R.id.rate_love_it);
        // Step 1: after a 500 ms delay, the hand scales to 80% over 100 ms with overshoot. When it
        // starts, the stars are deselected, the star is reset to full size and love-it is hidden,
        // so every loop starts from the same state.
        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(AnimUtils.ofFloat(handView, "scaleX", new float[]{1f, 0.8f}),
                AnimUtils.ofFloat(handView, "scaleY", new float[]{1f, 0.8f}));
        set1.setStartDelay(500);
        set1.setDuration(100);
        set1.setInterpolator(new OvershootInterpolator());
        set1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                int count = starLayout.getChildCount();
                for(int i = 0;i < count;i ++) {
                    View child = starLayout.getChildAt(i);
                    child.setSelected(false);
                }
                rateStar.setScaleX(1f);
                rateStar.setScaleY(1f);
                loveIt.setVisibility(View.GONE);
            }
        });
        // Step 2: the hand grows back to full size over 200 ms while speeding up.
        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(AnimUtils.ofFloat(handView, "scaleX", new float[]{0.8f, 1f}),
                AnimUtils.ofFloat(handView, "scaleY", new float[]{0.8f, 1f}));
        set2.setDuration(200);
        set2.setInterpolator(new AccelerateInterpolator());
        // Step 3: the star grows to 130% over 100 ms; when it ends, every star is selected and
        // love-it is shown.
        AnimatorSet set3 = new AnimatorSet();
        set3.playTogether(AnimUtils.ofFloat(rateStar, "scaleX", new float[]{1f, 1.3f}),
                AnimUtils.ofFloat(rateStar, "scaleY", new float[]{1f, 1.3f}));
        set3.setDuration(100);
        set3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                int count = starLayout.getChildCount();
                loveIt.setVisibility(View.VISIBLE);
                for(int i = 0;i < count;i ++) {
                    View child = starLayout.getChildAt(i);
                    child.setSelected(true);
                }
            }
        });

        // Plays the three steps in order, so one run takes 500 + 100 + 200 + 100 = 900 ms before
        // the 1500 ms pause.
        final AnimatorSet sequence = new AnimatorSet();
        sequence.playSequentially(set1,set2,set3);
        sequence.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // The flag is checked both when a run ends and when the delay fires, because the
                // dialog can be dismissed in between.
                if(dismissed)return;
                rateStar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(dismissed)return;
                        sequence.start();
                    }
                },1500);

            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Cleared so that a dialog shown again after a dismissal starts the loop again.
                dismissed = false;
                sequence.start();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissed = true;
                // end() jumps the running animation to its final values; the flag stops the end
                // listener from scheduling another run.
                sequence.end();
            }
        });

        // Finds the same star view again, this time as a tap target.
        View imageView = findViewById(com.apus.security.R.id.rate_star);
        View rightButton = findViewById(com.ui.lib.R.id.btn_right);
        if (imageView != null){
            imageView.setOnClickListener(this);
        }
        if (rightButton != null){
            rightButton.setOnClickListener(this);
        }
    }

    @Override
    public void dismiss() {
        // Any Throwable thrown while dismissing is swallowed.
        try {
            super.dismiss();
        }catch (Throwable e){}

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The button and the star do the same thing: a one-time dispatch, mark the app as rated
        // (RateUsManager then stops asking), then open the market page.
        if (i == com.ui.lib.R.id.btn_right) {
            ActionDispatcher.dispatchOnce(context, 10017);
            PrefsUtils.setBoolean(context, "key_show_rate_us", true);
            SystemUtils.openRatePage(context);

        } else if (i == com.apus.security.R.id.rate_star) {
            ActionDispatcher.dispatchOnce(context, 10017);
            PrefsUtils.setBoolean(context, "key_show_rate_us", true);
            SystemUtils.openRatePage(context);
        }
        // Runs on every click; only the star and the right button have this listener.
        DialogUtils.dismissDialog(this);
    }
}
