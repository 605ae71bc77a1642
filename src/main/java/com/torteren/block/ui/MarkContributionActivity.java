/*
 * Shows how many phone numbers the user has marked and lets them mark a new one through a chain of
 * dialogs. Loads run as messages on workerHandler, which queries MarkSyncManager and posts results
 * to uiHandler for display; onResume and every save start a reload. Marking goes from the action
 * sheet to a number input dialog (or from an activity result with request code 12), then to a
 * choice dialog whose prompt depends on whether the number already has a mark, and sometimes on to
 * a free-text dialog. The chosen mark is packed into a Bundle and saved on BackgroundExecutor,
 * which also broadcasts a call-log refresh and logs events. phoneNumber, markSource and markSaved
 * carry state between these steps.
 */
package com.torteren.block.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.plus.process.ProcessBaseActivity;
import com.torteren.block.R;
import com.torteren.block.db.entity.PhoneMark;
import com.ui.lib.customview.CustomToast;

import taltetra.ActionDispatcher;
import taltetra.AddNumberDialog;
import taltetra.BackgroundExecutor;
import taltetra.DialogManager;
import taltetra.EventTracker;
import taltetra.LooperProvider;
import taltetra.ManualInputDialog;
import taltetra.MarkPhoneDialog;
import taltetra.MarkSyncManager;
import taltetra.PhoneNumberUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class MarkContributionActivity extends ProcessBaseActivity implements View.OnClickListener {

    private ImageView markIcon;

    private View markNumberButton;

    private TextView titleView;

    private View backButton;

    private TextView markCountView;

    private TextView effortCountView;

    /**
     * Number entry dialog, created on first use and reused.
     */
    private ManualInputDialog addMarkNumberDialog;

    /**
     * Free-text dialog, shown when the chosen mark type is "10002".
     */
    private ManualInputDialog markTextDialog;

    /**
     * Action sheet opened by the mark button.
     */
    private AddNumberDialog markSheet;

    /**
     * Choice dialog; it must exist before SHOW_MARK_CONTRIBUTION_WINDOW is handled, because
     * UiHandler fills it in and shows it.
     */
    private MarkPhoneDialog markResultDialog;

    /**
     * Number being marked; set by the input dialog or onActivityResult and read later by saveMark
     * on the executor thread.
     */
    private String phoneNumber;

    /**
     * Set by saveMark so that the next UI refresh shows a one-time success toast and clears the
     * flag.
     */
    private boolean markSaved = false;

    /**
     * Source logged with each mark; it stays "" until the input option is chosen.
     */
    private String markSource = "";

    /**
     * Created on the first save and reused for later saves.
     */
    private MarkSyncManager markRepository;

    /**
     * Built with no looper argument, so it runs on the thread that constructs the activity, the
     * main thread; all view updates go through it.
     */
    UiHandler uiHandler = new UiHandler(this);

    /**
     * Runs on the looper from LooperProvider; it does the MarkSyncManager queries and passes the
     * results to uiHandler.
     */
    WorkerHandler workerHandler = new WorkerHandler(this, LooperProvider.getLooper());

    private AddNumberDialog.AddNumberListener markSheetListener = new AddNumberDialog.AddNumberListener() {
        @Override
        public void onAddFromInput() {
            // Logs and dispatches first, opens the number dialog, closes the sheet, then records
            // "input" as the source used later by logMarkEvent.
            EventTracker.logEventDetail("CallBlockerContributionPage", "AddMark", null, "input");
            ActionDispatcher.dispatchForApp(10722);
            showAddMarkNumberDialog();
            DialogManager.dismiss(markSheet);
            markSource = "input";
        }

        @Override
        public void onCancel() {
            DialogManager.dismiss(markSheet);
        }

        @Override
        public void onAddFromContacts() {

        }
    };

    private ManualInputDialog.ManualInputListener addMarkNumberListener = new ManualInputDialog.ManualInputListener() {

        @Override
        public void onSubmit(String number) {
            // Stored before the choice dialog is shown, because the worker looks up any existing
            // mark for this field.
            phoneNumber = number;
            showMarkResultDialog();
            DialogManager.dismiss(addMarkNumberDialog);
        }

        @Override
        public void onCancel() {
            DialogManager.dismiss(addMarkNumberDialog);
        }
    };

    private ManualInputDialog.ManualInputListener markTextListener = new ManualInputDialog.ManualInputListener() {
        @Override
        public void onSubmit(String markText) {
            // Custom-text path: closes both dialogs and saves with the fixed type "10002", danger
            // level 4 and an empty image.
            DialogManager.dismiss(markTextDialog);
            DialogManager.dismiss(markResultDialog);
            final Bundle bundle = new Bundle();
            bundle.putString("phone_mark_text", markText);
            bundle.putString("phone_mark_type", "10002");
            bundle.putInt("phone_mark_dangerlevel", 4);
            bundle.putString("phone_mark_img", "");
            saveMarkAsync(bundle);
        }

        @Override
        public void onCancel() {
            DialogManager.dismiss(markTextDialog);
        }
    };

    private MarkPhoneDialog.MarkPhoneListener markResultListener = new MarkPhoneDialog.MarkPhoneListener() {
        @Override
        public void onItemSelected(String markType, String markText, int dangerLevel, String imgUrl) {
            // Type "10002" asks for free text first; the choice dialog stays open until that text
            // is submitted, and cancelling leaves it open.
            if (markType.equals("10002")) {
                if (markTextDialog == null) {
                    markTextDialog = new ManualInputDialog(MarkContributionActivity.this);
                    markTextDialog.setBigTitle(getResources().getString(R.string.mark_number));
                    markTextDialog.setListener(markTextListener);
                }
                DialogManager.show(markTextDialog);
            } else {
                // Any other type is saved at once with the values the dialog supplied.
                final Bundle bundle = new Bundle();
                bundle.putString("phone_mark_text", markText);
                bundle.putString("phone_mark_type", markType);
                bundle.putInt("phone_mark_dangerlevel", dangerLevel);
                bundle.putString("phone_mark_img", imgUrl);
                saveMarkAsync(bundle);
                DialogManager.dismiss(markResultDialog);
            }
        }

        @Override
        public void onClose() {
            DialogManager.dismiss(markResultDialog);
        }
    };

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(context, MarkContributionActivity.class);
        // A non-Activity context needs a new task to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mark_contribution);
        setStatusBarColor(getResources().getColor(R.color.security_main_blue));
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the count is current whenever the screen comes back.
        requestMarkRefresh();
    }

    private void requestMarkRefresh() {
        if (workerHandler != null) {
            workerHandler.sendEmptyMessage(WorkerHandler.REQUEST_REFRESH);
        }
    }

    /**
     * A null or empty list shows the no-mark texts and the unmarked picture. Otherwise, for 3
     * marks, the string "<font color='#FC4366' >3</font>" is put into the has_mark_num format
     * using Locale.US and rendered by Html.fromHtml, so the count appears in colour. The effort
     * text shows no_effort_number in both cases.
     */
    private void showMarkCount(List<PhoneMark> marks) {
        if (marks == null || marks.isEmpty()) {
            markCountView.setText(getString(R.string.no_mark_number));
            effortCountView.setText(getString(R.string.no_effort_number));
            setMarkIcon(false);
            return;
        }
        String formatHolder = this.getString(R.string.has_mark_num);
        String highlight = "<font color='" + "#FC4366" + "' >" + marks.size() + "</font>";
        String source = String.format(Locale.US, formatHolder, highlight);
        markCountView.setText(Html.fromHtml(source));
        setMarkIcon(true);
        effortCountView.setText(getString(R.string.no_effort_number));
    }

    private static class WorkerHandler extends Handler {

        static final int REQUEST_REFRESH = 1;

        static final int SHOW_MARK_CONTRIBUTION_WINDOW = 2;

        WeakReference<MarkContributionActivity> activityRef;

        WorkerHandler(MarkContributionActivity activity, Looper looper) {
            super(looper);
            activityRef = new WeakReference<MarkContributionActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity is held weakly; once it has been collected, queued messages are
            // dropped.
            final MarkContributionActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case REQUEST_REFRESH: {
                    // Uses a new MarkSyncManager for each message; the list reaches the UI thread
                    // in msg.obj.
                    List<PhoneMark> marks = (new MarkSyncManager()).getMarkList();
                    if (activity.workerHandler != null) {
                        final Message m = Message.obtain();
                        m.what = UiHandler.REFRESH_UI;
                        m.obj = marks;
                        activity.uiHandler.sendMessage(m);
                    }
                    break;
                }
                case SHOW_MARK_CONTRIBUTION_WINDOW: {
                    // Looks up an existing mark for the current phoneNumber; null means the number
                    // has no mark yet.
                    PhoneMark mark = (new MarkSyncManager()).findMark(activity.phoneNumber);
                    final Message m = Message.obtain();
                    m.what = UiHandler.SHOW_MARK_CONTRIBUTION_WINDOW;
                    m.obj = mark;
                    activity.uiHandler.sendMessage(m);
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void initViews() {
        markIcon = (ImageView) findViewById(R.id.iv_mark_contribution);
        markNumberButton = findViewById(R.id.mark_number);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.my_mark_contribution);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        markNumberButton.setOnClickListener(this);
        markCountView = (TextView) findViewById(R.id.text_mark_biginfo);
        effortCountView = (TextView) findViewById(R.id.text_mark_smallinfo);
    }

    private void setMarkIcon(boolean isMark) {
        if (markIcon == null) {
            return;
        }
        if (isMark) {
            markIcon.setImageResource(R.drawable.illustration_mark_contribution_marked);
        } else {
            markIcon.setImageResource(R.drawable.illustration_mark_contribution_unlabeled);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mark_number) {
            showMarkSheet();
            EventTracker.logEvent("CallBlockerContributionPage", "GoToMark", null);
            ActionDispatcher.dispatchForApp(10700);
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Built once with a title, input and cancel options and the listener, then reused.
     */
    private void showMarkSheet() {
        if (markSheet == null) {
            markSheet = new AddNumberDialog(this);
            markSheet
                    .setTitleText(getString(R.string.mark_number))
                    .showInputOption()
                    .showCancelOption()
                    .setListener(markSheetListener)
                    .applyLayout();
        }
        DialogManager.show(markSheet);
    }

    private static class UiHandler extends Handler {

        static final int REFRESH_UI = 1;

        static final int SHOW_MARK_CONTRIBUTION_WINDOW = 2;

        WeakReference<MarkContributionActivity> activityRef;

        UiHandler(MarkContributionActivity activity) {
            activityRef = new WeakReference<MarkContributionActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_UI:
                    // markSaved is consumed here, so the toast appears once per save, on the
                    // refresh that save requested.
                    if (activityRef.get().markSaved) {
                        activityRef.get().markSaved = false;
                        new CustomToast(activityRef.get().getApplicationContext(), 0)
                                .show(R.string.mark_success);
                    }
                    activityRef.get().showMarkCount((List<PhoneMark>) msg.obj);
                    break;
                case SHOW_MARK_CONTRIBUTION_WINDOW:
                    PhoneMark mark = (PhoneMark) msg.obj;
                    // An existing mark switches the prompt to the change-mark text; otherwise the
                    // dialog asks what the user thinks of the number.
                    if (mark != null) {
                        activityRef.get().markResultDialog.setDescText(activityRef.get().getResources().getString(R.string.change_phone_mark));
                    } else {
                        activityRef.get().markResultDialog.setDescText(activityRef.get().getResources().getString(R.string.what_do_you_think_this_number));
                    }
                    activityRef.get().markResultDialog.setTitleText(activityRef.get().phoneNumber);
                    DialogManager.show(activityRef.get().markResultDialog);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues only for an OK result with request code 12 and a non-empty "mark_contri_phone"
        // extra; markSource is left unchanged.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            String ret = data.getStringExtra("mark_contri_phone");
            if (!TextUtils.isEmpty(ret)) {
                phoneNumber = ret;
                showMarkResultDialog();
            }
        }
    }

    private void showAddMarkNumberDialog() {
        if (addMarkNumberDialog == null) {
            addMarkNumberDialog = new ManualInputDialog(this);
            addMarkNumberDialog.setInputMode(2);
            addMarkNumberDialog.setListener(addMarkNumberListener);
        }
        DialogManager.show(addMarkNumberDialog);
    }

    private void showMarkResultDialog() {
        if (markResultDialog == null) {
            markResultDialog = new MarkPhoneDialog(this);
            markResultDialog.setListener(markResultListener);
            markResultDialog.setShowCancel(false);
        }
        // The dialog is created before the lookup is queued, so UiHandler can fill it in when the
        // result arrives.
        workerHandler.sendEmptyMessage(WorkerHandler.SHOW_MARK_CONTRIBUTION_WINDOW);
    }

    private void broadcastMarkRefresh(String phone) {
        // App-scoped broadcast with action CALL_LOG_FRAGMENT_REFRESH_LIST that carries the marked
        // number in "calling_log_number".
        final android.content.Intent intent = new Intent();
        intent.setAction("CALL_LOG_FRAGMENT_REFRESH_LIST");
        intent.putExtra("calling_log_number", phone);
        intent.setPackage(this.getPackageName());
        this.sendBroadcast(intent);
    }


    private void saveMarkAsync(final Bundle bundle) {
        // A null bundle is ignored; otherwise saveMark runs on BackgroundExecutor instead of the
        // dialog callback's thread.
        if(bundle == null){
            return;
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveMark(bundle);
            }
        });
    }

    private void saveMark(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if(markRepository == null){
            markRepository = new MarkSyncManager();
        }
        String markText = bundle.getString("phone_mark_text");
        String markType = bundle.getString("phone_mark_type");
        int dangerlevel = bundle.getInt("phone_mark_dangerlevel");
        String imgUrl = bundle.getString("phone_mark_img");
        final PhoneMark phoneMark = new PhoneMark();
        // The region is derived from the number, and the language comes from the device's default
        // locale.
        phoneMark.countryCode = PhoneNumberUtils.getRegion(phoneNumber);
        phoneMark.num = phoneNumber;
        phoneMark.dangerLevel = dangerlevel;
        phoneMark.markText = markText;
        phoneMark.type = markType;
        phoneMark.img = imgUrl;
        phoneMark.language = Locale.getDefault().getLanguage();
        // Every mark is written as version 1, stamped with the current time in milliseconds.
        phoneMark.version = 1;
        phoneMark.udpateTime = System.currentTimeMillis();
        markRepository.addMark(getApplicationContext(), phoneMark);
        // markSaved is set before the refresh is requested, so the refresh that follows shows the
        // success toast.
        markSaved = true;
        broadcastMarkRefresh(phoneNumber);
        requestMarkRefresh();
        logMarkEvent(markType);
    }

    private void logMarkEvent(String markType) {
        // Logs markSource and markType with the Mark event, then dispatches action 10699.
        EventTracker.logEventDetail("CallBlockerContributionPage", "Mark", null, markSource, markType);
        ActionDispatcher.dispatchForApp(10699);
    }
}
