/*
 * Dialog that asks whether to keep the call-blocker reminder or switch it off. It slides in from
 * above when it opens. Stay Open logs the choice and closes the dialog. Switch Off logs the
 * choice, sets key_remind_never_show in BlockCallPrefs, stops RemindBlockService and closes the
 * dialog. BlockCallNavigator.onStop launches it.
 */
package com.zaldetec;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apus.security.R;
import com.selritec.cache.scanner.base.ProcessBaseActivity;
import com.torteren.block.service.RemindBlockService;

import taltetra.ActionDispatcher;
import taltetra.AnimUtils;
import taltetra.BlockCallPrefs;
import taltetra.EventTracker;

public class PhoneRemindDialogActivity extends ProcessBaseActivity {

    TextView stayOpenText;
    TextView switchOffText;
    RelativeLayout rootLayout;
    public static void launch(Context context) {

        if (context != null) {
            Intent intent = new Intent(context, PhoneRemindDialogActivity.class);
            if (!(context instanceof Activity)) {
                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_remind_dialog);
        rootLayout = (RelativeLayout) findViewById(R.id.remind_rl);
        stayOpenText = (TextView) findViewById(R.id.stayopen);
        switchOffText = (TextView) findViewById(R.id.switchoff);

        stayOpenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //数据上报
                EventTracker.logEvent("CallBlockerClosePopup", "StayOpen", null);
                // Closes without changing any preference, so the reminder keeps running.
                ActionDispatcher.dispatchForApp(10725);
                finish();
            }
        });
        switchOffText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("CallBlockerClosePopup", "SwitchOff", null);
                ActionDispatcher.dispatchForApp(10726);
                // The never-show flag is written before the service is stopped, so the choice is
                // saved even if stopping fails.
                BlockCallPrefs.setBoolean(getApplicationContext(), "key_remind_never_show", true);
                RemindBlockService.stopRemind(PhoneRemindDialogActivity.this);
                finish();
            }
        });

        // Runs after both listeners are set, so the buttons respond while the dialog is still
        // sliding in.
        startSlideInAnimation();
    }

    private ObjectAnimator slideAnimator;
    private void startSlideInAnimation() {
        // Moves the dialog down 700 px into its place over 400 ms; no listener is attached, and
        // the dialog closes only through its two buttons.
        slideAnimator = AnimUtils.ofFloat(rootLayout, View.TRANSLATION_Y, -700, 0);
        slideAnimator.setDuration(400);
        slideAnimator.start();
    }

}
