/*
 * Plays a short animation, then forwards to the result page that was packed into its intent.
 * startWithTransition copies the result intent's extras onto this page's intent, so the header
 * texts are on hand here, and nests the whole result intent under EXTRA_TARGET. onCreate fills the
 * texts, starts the animator and posts openResult after DURATION. Back press and the timer both go
 * through openResult, whose opened flag lets only the first call start the result page. onDestroy
 * drops the pending post and cancels the animator.
 */
package com.albeno.security.pro.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.commonlib.CommonBaseActivity;
import com.apus.security.R;

/**
 * The animated step between a feature and its result page: a done mark pops in and the
 * feature's summary slides up, then the result page opens and this page closes. The result page
 * is the intent handed to startWithTransition.
 */
public class CommonTransitionActivity extends CommonBaseActivity {
    /**
     * Holds the nested result Intent, read back as a Parcelable by getResultIntent. Subclasses may
     * ignore it and build their own.
     */
    public static final String EXTRA_TARGET = "commontransition_target_intent";
    public static final String EXTRA_BOTTOM_TITLE = "commontransition_bottomtitle_text";
    public static final String EXTRA_BOTTOM_CONTENT = "commontransition_bottomcontent_text";
    /**
     * Content text size in sp. It is applied only when the value is above zero.
     */
    public static final String EXTRA_BOTTOM_CONTENT_SIZE = "commontransition_bottomcontent_textsize";
    /**
     * Upward distance in pixels for the text slide. Zero or missing selects the 40 dp default.
     */
    public static final String EXTRA_TEXT_END_Y = "commontransition_textend_y";
    /** How long the page shows before the result page opens. */
    static final long DURATION = 1200L;

    /**
     * Bound to the main looper, so openResult always runs on the UI thread. The same handler is
     * cleared on cancel, back and destroy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnimatorSet animator;
    /**
     * Set by the first openResult call, so the timer and a back press cannot both start the result
     * page.
     */
    private boolean opened;

    /** Shows the transition, then opens the given result page. */
    public static void startWithTransition(Activity activity, Intent resultIntent) {
        Intent intent = new Intent(activity, CommonTransitionActivity.class);
        // The result intent's extras are copied here so the titles and text settings can be read
        // from this page's own intent.
        if (resultIntent.getExtras() != null) {
            intent.putExtras(resultIntent.getExtras());
        }
        intent.putExtra(EXTRA_TARGET, resultIntent);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_transition);
        setStatusBarColor(getResources().getColor(R.color.common_result_bg));
        // An empty bundle stands in for missing extras, so the lookups below return null or their
        // defaults instead of failing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        TextView title = (TextView) findViewById(R.id.common_transition_bottom_title);
        TextView content = (TextView) findViewById(R.id.common_transition_bottom_content);
        title.setText(extras.getString(EXTRA_BOTTOM_TITLE));
        String contentText = extras.getString(EXTRA_BOTTOM_CONTENT);
        content.setText(contentText);
        content.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);
        int size = extras.getInt(EXTRA_BOTTOM_CONTENT_SIZE, 0);
        if (size > 0) {
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        startAnimation(findViewById(R.id.common_transition_icon),
                findViewById(R.id.common_transition_text_layout), extras.getFloat(EXTRA_TEXT_END_Y, 0f));
        // The result page opens DURATION after creation, independent of when the animation ends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openResult();
            }
        }, DURATION);
    }

    private void startAnimation(View icon, View text, float textEndY) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(icon, View.SCALE_X, 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(icon, View.SCALE_Y, 0f, 1f);
        // A given end Y is used as the upward lift. Otherwise the lift is 40 dp in pixels; at
        // density 2 the text rises 80 px.
        float lift = textEndY > 0 ? -textEndY : -getResources().getDisplayMetrics().density * 40;
        ObjectAnimator slide = ObjectAnimator.ofFloat(text, View.TRANSLATION_Y, 0f, lift);
        ObjectAnimator fade = ObjectAnimator.ofFloat(text, View.ALPHA, 0f, 1f);
        animator = new AnimatorSet();
        animator.playTogether(scaleX, scaleY, slide, fade);
        // Two thirds of 1200 ms is 800 ms, so the animation settles 400 ms before the result page
        // opens.
        animator.setDuration(DURATION * 2 / 3);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancelling the animation, as onDestroy does, also drops the pending openResult
                // post.
                handler.removeCallbacksAndMessages(null);
            }
        });
        animator.start();
    }

    /** The result page this transition leads to, or null when there is none. */
    protected Intent getResultIntent() {
        return getIntent().getParcelableExtra(EXTRA_TARGET);
    }

    private void openResult() {
        // Guards against a second start and against starting from a page that is already closing.
        if (opened || isFinishing()) {
            return;
        }
        opened = true;
        Intent result = getResultIntent();
        // A null intent still closes this page, just without opening anything.
        if (result != null) {
            startActivity(result);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result page opens even when the user leaves early.
        handler.removeCallbacksAndMessages(null);
        // The pending timer is removed first, so only this call opens the result.
        openResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed so the delayed openResult cannot run once the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (animator != null) {
            // Cancelling fires onAnimationCancel, which clears the handler again. Repeating that
            // is harmless.
            animator.cancel();
        }
    }
}
