/*
 * Lets the user type a label for the phone number passed in the NUMBER extra and saves it as a
 * PhoneMark. The Submit button stays disabled until the text field holds at least one character.
 * Tapping Submit posts message 1 to a handler on LooperProvider's looper; the handler runs
 * saveMark, which stores the mark, opens the success card and closes this screen. Cancel hands the
 * number to TempAnimActivity instead. A CALL_INCOME_OFF broadcast closes the screen; its receiver
 * is registered in onCreate and released in onDestroy.
 */
package com.zaldetec;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.apus.security.R;
import com.albeno.plus.process.ProcessBaseActivity;
import com.torteren.block.db.entity.PhoneMark;

import taltetra.ActionDispatcher;
import taltetra.EventTracker;
import taltetra.MarkSyncManager;
import taltetra.PhoneNumberUtils;
import taltetra.LooperProvider;

import java.util.Locale;

public class PhoneInputMarkActivity extends ProcessBaseActivity implements TextWatcher, View.OnClickListener {
    private String phoneNumber;
    private View inputLine;
    private EditText inputField;
    private TextView infoText;
    private TextView bigTitleText;
    private View submitButton;
    private View cancelButton;

    public static void launch(Context context,String number) {

        if (context != null) {
            Intent intent = new Intent(context, PhoneInputMarkActivity.class);
            intent.putExtra("NUMBER", number);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added only in that case.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_input_mark);
        setStatusBarColor(getResources().getColor(com.ui.lib.R.color.transparent));
        phoneNumber = getIntent().getStringExtra("NUMBER");
        // finish() only schedules the close, so the views are still bound and the receiver is
        // still registered below; onDestroy releases the receiver either way.
        if (TextUtils.isEmpty(phoneNumber)) {
            finish();
        }
        bindViews();
        registerCloseReceiver();
    }

    private void bindViews() {
        inputField = (EditText) findViewById(R.id.dialog_manual_input_et);
        inputField.addTextChangedListener(this);
        infoText = (TextView) findViewById(R.id.text_dialog_info);
        bigTitleText = (TextView) findViewById(R.id.dialog_manual_input_big_title);
        inputLine = findViewById(R.id.dialog_manual_input_line);
        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        // Submit starts out disabled and is turned on only by onTextChanged, so a screen that
        // opens with no text cannot submit.
        submitButton.setEnabled(false);
        infoText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        final int vId = v.getId();
        if (vId == R.id.cancel) {
            // The number is forwarded before this screen closes, so TempAnimActivity can open the
            // bottom mark screen in its place.
            TempAnimActivity.launch(this,phoneNumber);
            finish();
        }
        else if (vId == R.id.submit) {
            if (inputField == null) {return;}
            // The save does not run inside the click; it is queued as message 1 and runs later on
            // the handler's looper.
            if (handler != null) {
                handler.sendEmptyMessage(1);
            } else {
                finish();
            }

        }
    }

    /**
     * Runs on the looper from LooperProvider, not necessarily the main one. It reacts only to
     * message 1, so any other message is ignored.
     */
    private Handler handler = new Handler(LooperProvider.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
               saveMark();
            }
        }
    };

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // For example, typing "a" gives length 1, which selects the underline color and enables
        // Submit; deleting back to empty restores the unselected color and disables it.
        if (s.toString().length() > 0) {
            inputLine.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.user_detail_line_color_selected));
            submitButton.setEnabled(true);
        } else {
            inputLine.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.user_detail_line_color_unselected));
            submitButton.setEnabled(false);
        }
    }

    private void saveMark() {
        // The checks are repeated because the text may have been cleared between the click and
        // this message; a second quick tap queues a second message after the first one finished.
        if (isFinishing()) return;
        if (TextUtils.isEmpty(phoneNumber)) return;
        if(inputField == null) return;
        if(TextUtils.isEmpty(inputField.getText().toString())) return;
        // The mark pairs the number with the typed label. countryCode comes from
        // PhoneNumberUtils.getRegion, language from the default locale, and the time from the wall
        // clock in milliseconds.
        PhoneMark mark = new PhoneMark();
        mark.countryCode = PhoneNumberUtils.getRegion(phoneNumber);
        mark.num = phoneNumber;
        mark.markText = inputField.getText().toString();
        // The same type string is sent with the analytics event below, so the two must stay in
        // step.
        mark.type = "10002";
        mark.dangerLevel = 4;
        mark.img = "";
        mark.language = Locale.getDefault().getLanguage();
        mark.version = 1;
        mark.udpateTime = System.currentTimeMillis();
        new MarkSyncManager().addMark(getApplicationContext(),mark);
        // The big title is left empty, so the success card keeps the title from its layout. The
        // small title is the size of a fresh MarkSyncManager's mark list, turned into a string.
        PhoneMarkSuccessActivity.launch(this,"",new MarkSyncManager().getMarkList().size()+"");
        EventTracker.logEventWithValue("CallBlockerMarkPopupAfterCall", "Mark", null, "10002");
        EventTracker.logEvent("CallBlockerContributionPage", "MarkSuccess", null);
        ActionDispatcher.dispatchForApp(10699);
        // Runs only after the mark is saved and the success card is launched, so the card opens on
        // top as this screen closes.
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every other action is ignored; only CALL_INCOME_OFF closes the screen.
            if ("CALL_INCOME_OFF".equals(action)) {
                finish();
            }
        }
    };
    private void registerCloseReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CALL_INCOME_OFF");
        registerReceiver(this.closeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception thrown while unregistering, such as IllegalArgumentException for a
        // receiver that is not registered, is swallowed so that destroy can finish.
        try {
            if (closeReceiver != null) {
                unregisterReceiver(closeReceiver);
            }
        } catch (Exception e) {
        }

    }
}
