/*
 * Guide popup that offers to turn on call blocking for a number. It opens only if TabSelector's
 * tab 1 can be taken, and it holds that tab until onDestroy. An empty number shows a single Open
 * button; a non-empty number shows the identify-caller and block options. Every close after setup
 * goes through the overridden finish, which counts quick closes in BlockCallPrefs and, on a
 * repeated quick close with no action taken, calls the registry callback's onStop. The popup also
 * closes when an EventBus SecondTabEvent arrives.
 */
package com.zaldetec;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apus.security.R;
import com.selritec.cache.scanner.base.ProcessBaseActivity;
import com.albeno.security.pro.app.TabSelector;
import com.torteren.block.BlockCallbackRegistry;
import com.torteren.block.CallBlockManager;
import com.torteren.block.ui.BlockCallingActivity;
import com.ui.lib.customview.CustomToast;

import taltetra.ActionDispatcher;
import taltetra.AnimUtils;
import taltetra.BackgroundExecutor;
import taltetra.BlockCallPrefs;
import taltetra.BlockNumManager;
import taltetra.BlockPrefs;
import taltetra.SecondTabEvent;
import taltetra.DayCounter;
import taltetra.EventTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneRemindActivity extends ProcessBaseActivity {

    TextView openText;
    RelativeLayout identifyCallLayout;
    RelativeLayout blockLayout;
    FrameLayout closeButton;
    RelativeLayout remindRoot;
    LinearLayout identifyLayout;

    /**
     * Set by any of the three action buttons before they close the popup; finish reads it to tell
     * an action apart from a plain dismissal.
     */
    private boolean actionClicked;
    private boolean tabHeld;
    private long showStartTime;
    String buttonType;

    public static void launch(Context context, String number) {

        if (context != null) {
            Intent intent = new Intent(context, PhoneRemindActivity.class);
            intent.putExtra("remind_phonenumber", number);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tab 1 is released in onDestroy, only if it was taken here. When it cannot be taken,
        // setup stops and the popup closes without counting as a dismissal.
        if (!TabSelector.getInstance().canSelectTab(1, true)) {
            super.finish();
            return;
        }
        setContentView(R.layout.activity_phone_remind);
        TabSelector.getInstance().setSelected(1, true);
        tabHeld = true;
        // Registered only after tab 1 is taken; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Records that the guide has been shown at least once.
        BlockCallPrefs.setBoolean(this.getApplicationContext(), "key_europe_remind_isshowed", true);
        this.phoneNumber = getIntent().getStringExtra("remind_phonenumber");
        // finish measures how long the popup stayed open from this moment.
        showStartTime = System.currentTimeMillis();
       if (TextUtils.isEmpty(phoneNumber)) {
            buttonType = "btn_one";
        } else {
            buttonType = "btn_double";
        }
        // The fourth value is the whole number of days since first install, and the last one says
        // which layout was shown.
        EventTracker.logShow("Call Blocker", "CallBlocker Guide Popup", "Card", formatInstallDuration(), buttonType);
        ActionDispatcher.dispatchForApp(10728);

        closeButton = (FrameLayout) findViewById(R.id.remind_close);
        openText = (TextView) findViewById(R.id.remind_text_open);
        identifyCallLayout = (RelativeLayout) findViewById(R.id.phone_remind_idencall);
        blockLayout = (RelativeLayout) findViewById(R.id.phone_remind_block);
        remindRoot = (RelativeLayout) findViewById(R.id.remind_rl);
        identifyLayout = (LinearLayout) findViewById(R.id.phone_remind_idenll);

        if (TextUtils.isEmpty(phoneNumber)) {
            openText.setVisibility(View.VISIBLE);
            identifyLayout.setVisibility(View.GONE);
            identifyCallLayout.setVisibility(View.GONE);
            blockLayout.setVisibility(View.GONE);
        } else {
            openText.setVisibility(View.GONE);
            identifyLayout.setVisibility(View.VISIBLE);
            identifyCallLayout.setVisibility(View.VISIBLE);
            blockLayout.setVisibility(View.VISIBLE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain close leaves actionClicked false, so it counts toward the
                // quick-dismissal tally in finish.
                finish();
            }
        });
        openText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionClicked = true;
                EventTracker.logEvent("CallBlockerGuidePopup", "Open", null);
                ActionDispatcher.dispatchForApp(10727);
                // Turns blocking on before opening BlockCallingActivity, so that screen starts
                // with blocking already enabled.
                CallBlockManager.enable(PhoneRemindActivity.this);
                BlockCallingActivity.start(PhoneRemindActivity.this);
                finish();
            }
        });
        identifyCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionClicked = true;
                EventTracker.logEvent("CallBlockerGuidePopup", "IdentifiedCaller", null);
                ActionDispatcher.dispatchForApp(10730);
                CallBlockManager.enable(PhoneRemindActivity.this);
                BlockCallingActivity.start(PhoneRemindActivity.this);
                finish();
            }
        });
        blockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionClicked = true;
                EventTracker.logEvent("CallBlockerGuidePopup", "Block", null);
                ActionDispatcher.dispatchForApp(10731);
                // createBlockNum, enable and finish all run on the executor thread, in that order;
                // the toast below appears right away without waiting for them.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Adds the number to the block list with 1 as its second argument.
                        new BlockNumManager().createBlockNum(phoneNumber, 1);
                        CallBlockManager.enable(PhoneRemindActivity.this);
                        finish();
                    }
                });

                new CustomToast(PhoneRemindActivity.this, 0).show(R.string.block_success);
            }
        });
    }

    private ObjectAnimator slideAnimator;

    private void startSlideOutAnimation() {
        // Slides the popup 900 px down over 400 ms; finish runs once the animation ends.
        slideAnimator = AnimUtils.ofFloat(remindRoot, View.TRANSLATION_Y, 0, 900);
        slideAnimator.setDuration(400);
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finish();
            }
        });
        slideAnimator.start();
    }

    private String phoneNumber;

    private String formatInstallDuration() {
        long firstInstallTime = BlockCallPrefs.getLong(getApplicationContext(), "key_first_install_time",
                System.currentTimeMillis());
        long currentTime = System.currentTimeMillis();
        long days = DayCounter.daysBetween(firstInstallTime, currentTime, false);
        return String.valueOf(days);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first Back press starts the slide; later presses are still consumed but do
            // nothing while the animation runs.
            if (slideAnimator == null) {
                startSlideOutAnimation();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Every close path after setup ends here, including the block runnable and
     * SecondTabEvent. Each of them counts toward the quick-dismissal tally.
     */
    @Override
    public void finish() {
        // 8000 ms is the limit used when block.remind.dialog.leavetime is not set.
        long delayInterval =8000;
        long showTimeInterval = BlockPrefs.getLong(getApplicationContext(), "block.remind.dialog.leavetime", delayInterval);
        // Closed again too soon without any action: offer to switch the reminder off
        if ((System.currentTimeMillis() - showStartTime) < showTimeInterval) {
            int openTimes = BlockCallPrefs.getInt(getApplicationContext(), "key_remind_dialog_open_times", 0);
            // For example, if the popup is closed after 3 s with the tally at 0, the tally becomes
            // 1; if the next popup is closed after 5 s with no action, onStop fires and the tally
            // resets to 0. A quick close after an action still adds 1.
            if (openTimes >= 1 && !actionClicked) {
                BlockCallbackRegistry.getCallback().onStop(this);
                BlockCallPrefs.setInt(getApplicationContext(), "key_remind_dialog_open_times", 0);
            } else {
                openTimes++;
                BlockCallPrefs.setInt(getApplicationContext(), "key_remind_dialog_open_times", openTimes);
            }

        } else {
            // Staying open longer than the limit clears the tally, so only back-to-back quick
            // closes lead to onStop.
            BlockCallPrefs.setInt(getApplicationContext(), "key_remind_dialog_open_times", 0);
        }
        // Logged on every close that passes through here, whatever path led to it.
        EventTracker.logEvent("CallBlockerGuidePopup", "Close", null);
        ActionDispatcher.dispatchForApp(10729);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tab is released only if onCreate took it, which leaves another holder's selection
        // alone.
        if (tabHeld) {
            TabSelector.getInstance().setSelected(1, false);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeActivity(SecondTabEvent msg) {
        finish();
    }

    @Override
    protected boolean isDefaultStyleEnabled() {
        // Opts out of the base class's default style; the popup uses its own layout.
        return false;
    }

    @Override
    protected boolean isDefaultAnimationEnabled() {
        // Opts out of the base class's default animation; the popup handles its own slide out.
        return false;
    }
}
