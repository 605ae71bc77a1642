/*
 * Shows a card confirming that a mark was saved. The card is sized to 80% of the screen width,
 * slides down into place, and slides away again on its own after 2100 ms or sooner on a touch or
 * the Back key. The activity finishes only when the exit animation ends. isClosing is set once the
 * exit animation starts and blocks any second exit. The delayed close runs through a static
 * handler that holds the activity weakly, and onDestroy cancels both animators and clears the
 * handler's queue.
 */
package com.zaldetec;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apus.security.R;
import com.selritec.cache.scanner.base.ProcessBaseActivity;

import taltetra.AnimUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class PhoneMarkSuccessActivity extends ProcessBaseActivity {
    private TextView bigTitleText;
    private TextView smallTitleText;

    public static void launch(Context context, String bigTitle, String smallTitle) {
        if (context != null) {
            Intent intent = new Intent(context, PhoneMarkSuccessActivity.class);
            intent.putExtra("phone_marksucc_bigtitle", bigTitle);
            intent.putExtra("phone_marksucc_smalltitle", smallTitle);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_marksuccess);

        rootLayout = (LinearLayout) findViewById(R.id.activity_phone_mark_root);
        parentLayout = (LinearLayout) findViewById(R.id.activity_phone_mark_parent);
        bigTitleText = (TextView) findViewById(R.id.dialog_harass_success_big_tv);
        smallTitleText = (TextView) findViewById(R.id.dialog_harass_success_small_tv);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final float width = displayMetrics.widthPixels;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parentLayout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The width is cast to int before the multiply, so the math is whole numbers: a 1080 px
        // screen gives 1080*80/100 = 864 px.
        params.width = (int) width * 80 / 100;
        params.gravity = Gravity.CENTER;
        parentLayout.setLayoutParams(params);

        applyIntentTexts();
        startEnterAnimation();
        // With the 400 ms slide-in, this leaves the card fully visible for about 1.7 s before
        // message 1 starts the exit.
        delayHandler.sendEmptyMessageDelayed(1,2100);

        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == event.ACTION_DOWN) {
                    // Touching again while the exit animation runs does nothing, because isClosing
                    // is already true by then.
                    if(!isFinishing() && !isClosing){
                        startExitAnimation();
                        Log.e("isCloseIng",isClosing+"");
                    }
                }
                // Returning false leaves the touch unconsumed, so other handlers still receive it.
                return false;
            }
        });
    }

    private LinearLayout parentLayout;
    private LinearLayout rootLayout;
    /**
     * Never reset once set; it ends every later attempt to start the exit animation.
     */
    private boolean isClosing;
    private void startEnterAnimation() {
        // Starts 700 px above the card's place and moves it to its layout position in 400 ms.
        enterAnimator = AnimUtils.ofFloat(parentLayout, View.TRANSLATION_Y, -700, 0);
        enterAnimator.setDuration(400);
        enterAnimator.start();
    }

    private ObjectAnimator enterAnimator;
    private ObjectAnimator exitAnimator;

    private void startExitAnimation() {
        // Moves the card 700 px down over 400 ms; finish is called only from onAnimationEnd.
        exitAnimator = AnimUtils.ofFloat(parentLayout, View.TRANSLATION_Y, 0, 700);
        exitAnimator.setDuration(400);
        exitAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Set when the animation starts rather than when it is requested; the timer, touch
                // and Back paths all check this flag.
                isClosing = true;
            }

            @Override
            public void onAnimationEnd(Animator per) {
                super.onAnimationEnd(per);
                finish();
            }
        });
        exitAnimator.start();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(!isClosing){
                Log.e("isCloseIng",isClosing+"");
                startExitAnimation();
            }
            // Back is always consumed, so the activity never closes at once and only ever leaves
            // through the exit animation.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //防止内存泄漏
        if (enterAnimator != null) {
            enterAnimator.cancel();
        }
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }
        // Removes the pending message 1 so the delayed close cannot run after destroy.
        delayHandler.removeCallbacksAndMessages(null);
    }

    private static class ResultHandler extends Handler{

        /**
         * A weak reference means the delayed message does not keep a destroyed activity in memory.
         */
        WeakReference<PhoneMarkSuccessActivity> activityRef;
        ResultHandler(PhoneMarkSuccessActivity activity){
            activityRef = new WeakReference<PhoneMarkSuccessActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                if(!activityRef.get().isClosing){
                    activityRef.get().startExitAnimation();
                }
            }
        }
    }

    ResultHandler delayHandler = new ResultHandler(this);


    private void applyIntentTexts() {
        Intent intent = getIntent();
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("phone_marksucc_bigtitle"))) {
                bigTitleText.setText(intent.getStringExtra("phone_marksucc_bigtitle"));
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("phone_marksucc_smalltitle"))) {
                // The extra is passed as the single argument to the has_mark_num format string;
                // Locale.US fixes how the format is applied whatever the device locale.
                smallTitleText.setText(String.format(Locale.US,getResources().getString(R.string.has_mark_num),intent.getStringExtra("phone_marksucc_smalltitle")));
            }
        }

    }

    @Override
    protected boolean isDefaultStyleEnabled() {
        // Turns off ProcessBaseActivity's default style so the card's own layout is used as it is.
        return false;
    }

    @Override
    protected boolean isDefaultAnimationEnabled() {
        // Turns off the base class's default animation; the card runs its own slide in and slide
        // out.
        return false;
    }
}
