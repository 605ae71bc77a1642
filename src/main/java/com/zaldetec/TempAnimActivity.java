/*
 * Screen with no layout that passes the NUMBER extra on to PhoneBottomMarkActivity, using a
 * bottom-in transition, and then closes itself at once. If the number is empty, it only closes.
 */
package com.zaldetec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.albeno.plus.process.ProcessBaseActivity;
import com.torteren.block.R;

public class TempAnimActivity extends ProcessBaseActivity {
    private String phoneNumber;
    public static void launch(Context context, String number) {

        if (context != null) {
            Intent intent = new Intent(context, TempAnimActivity.class);
            intent.putExtra("NUMBER", number);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set: this activity only forwards to the next screen.
        phoneNumber = getIntent().getStringExtra("NUMBER");
        if(!TextUtils.isEmpty(phoneNumber)){
            Intent intent = new Intent(this,PhoneBottomMarkActivity.class);
            intent.putExtra("NUMBER",phoneNumber);
            startActivity(intent);
            // Called right after startActivity, so bottom_activity_in is the enter animation for
            // the new screen; 0 means this screen has no exit animation.
            overridePendingTransition(R.anim.bottom_activity_in,0);
        }
        // Runs in both cases, so the screen never stays open.
        finish();
    }

    @Override
    protected boolean isDefaultStyleEnabled() {
        // Opts out of the base class's default style; the screen has no layout of its own.
        return false;
    }

    @Override
    protected boolean isDefaultAnimationEnabled() {
        // Opts out of the base class's default animation so it does not replace the bottom-in
        // transition set above.
        return false;
    }
}
