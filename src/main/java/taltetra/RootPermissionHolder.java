/*
 * Switch row for requesting root access, where the switch shows whether root is granted. Tapping
 * an unchecked row shows a bottom tip dialog and starts an asynchronous root request. The
 * request's callback posts messages to a handler, which updates the switch, closes the dialog and
 * shows a result toast, in that order. Tapping a checked row only notifies the item's listener.
 */
package taltetra;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.apus.security.R;
import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.util.DialogUtils;

public class RootPermissionHolder extends CheckboxItemHolder {
    /**
     * Static and false, so the debug log line is skipped unless this value is changed.
     */
    private static boolean debugLogging = false;
    private BoostState rootChecker;
    private Toast toast;
    private BottomTipDialog rootDialog;

    public RootPermissionHolder(Activity activity, View view) {
        super(activity, view);
        // Fetched once and reused by every isChecked call.
        rootChecker = ProcessBoostHelper.getBoostState(context);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.string_setting_list_item_open_root_permission);
    }

    @Override
    protected CharSequence getDescription() {
        return getString(R.string.string_setting_list_item_open_root_permission_tips);
    }

    @Override
    protected boolean isChecked() {
        return ProcessBoostHelper.isRootGranted(context, rootChecker);
    }

    @Override
    public void onClick(View v) {
        // The listener receives the state from before the tap.
        super.onClick(v);
        if (!checked) {
            updateTitleView();
            // The request is tagged with "setting" as its source, and its result arrives in
            // onResult, which passes the work on to the handler.
            new RootTaskApplier(context).applyRootTask(new RootTaskApplier.Callback() {
                @Override
                public void onResult(BoostState boostState, boolean grant) {
                    if (debugLogging)
                        Log.d("RootHolder", "rootApplyFinished | root=" + grant);
                    String toastMsg = grant ? getString(R.string.root_dialog_result_success) : getString(R.string.root_dialog_result_failed);
                    // The grant result is boxed into the message and unboxed in case 3. The three
                    // messages run in the order they are sent: switch update, then dialog
                    // dismissal, then the toast.
                    handler.obtainMessage(3, grant).sendToTarget();
                    handler.obtainMessage(1).sendToTarget();
                    handler.obtainMessage(2, toastMsg).sendToTarget();
                    // Records that root was requested at least once, whatever the outcome.
                    PrefsUtils.putInt(context, "sp_key_ever_request_root", 1);
                }
            }, "setting");
        }
    }

    private void updateTitleView() {
        // The dialog is built once and reused on later taps.
        if (rootDialog == null) {
            rootDialog = new BottomTipDialog(activity, com.ui.lib.R.drawable.ic_launcher, getString(R.string.root_bottom_dialog_title), getString(R.string.string_setting_list_item_open_root_permission_tips), getString(R.string.applock_gp_reset_dialog_cancel));
        }

        // Any exception while showing the dialog is ignored, so the root request still starts.
        try {
            DialogUtils.show(rootDialog);
        } catch (Exception e) {
        }
    }

    private void showToast(Context context, CharSequence text, int duration) {
        // A single Toast is created and reused, so each new message replaces the previous text
        // instead of stacking.
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        }
        toast.setText(text);
        toast.setDuration(duration);
        ToastUtil.show(toast);
    }

    /**
     * Created with the no-argument constructor, so it runs messages on the looper of the thread
     * that builds the holder. Message codes are 1 to dismiss the dialog, 2 to show the toast text
     * in obj, and 3 to set the switch to the boolean in obj.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Dismisses only when the dialog exists and is still showing.
                    if (rootDialog != null && rootDialog.isShowing()) {
                        DialogUtils.dismiss(rootDialog);
                    }
                    break;
                case 2:
                    String text = (String) msg.obj;
                    showToast(context, text, Toast.LENGTH_SHORT);
                    break;
                case 3:
                    boolean result = (boolean) msg.obj;
                    setChecked(result);
            }
        }

    };
}
