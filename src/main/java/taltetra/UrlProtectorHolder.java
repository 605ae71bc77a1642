/*
 * Switch row for a URL protector that depends on an accessibility service. The switch is on only
 * when accessibility is supported and enabled and the stored protector flag is set. With
 * accessibility on, a tap toggles the stored flag. Without it, a tap shows a dialog whose confirm
 * button registers a broadcast receiver and opens accessibility settings. When the enable
 * broadcast arrives, the receiver turns the protector on, unregisters itself, shows a tip and asks
 * the home screen to refresh.
 */
package taltetra;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.apus.security.R;
import com.albeno.security.pro.ui.HomeActivity;
import com.albeno.security.pro.util.DialogUtils;
import com.ui.lib.customview.CommonDialog;
import com.ui.lib.customview.TipToast;

public class UrlProtectorHolder extends CheckboxItemHolder {
    /**
     * dialog for url protector
     */
    private CommonDialog dialog;

    /**
     * broadcast receiver
     */
    private BroadcastReceiver receiver;

    /**
     * dialog listener for url protector dialog
     */
    private CommonDialog.OnDialogClickListener dialogListener = new CommonDialog.OnDialogClickListener() {
        @Override
        public void onConfirmClick() {
            // The receiver is registered before the settings screen opens, so it is already
            // listening when the user can enable the service.
            registerReceiver();
            DeviceStateHelper.openAccessibilitySettings(activity);
            DialogUtils.dismiss(dialog);
        }

        @Override
        public void onCancelClick() {
            DialogUtils.dismiss(dialog);
        }

        @Override
        public void onDismiss() {
        }
    };

    /**
     * The receiver is registered when the user is sent to accessibility settings; it stays
     * registered until the enable broadcast arrives.
     */
    public UrlProtectorHolder(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.url_protector_title);
    }

    @Override
    protected CharSequence getDescription() {
        return getString(R.string.url_protector_des);
    }

    @Override
    protected boolean isChecked() {
        // Both the accessibility state and the stored flag must hold. If accessibility is off, the
        // switch shows off even when the flag is still set.
        return updateDescView();
    }

    @Override
    public void onClick(View v) {
        // Toggling works only while the accessibility service is active. Otherwise the user is
        // asked to enable it first.
        if (updateTitleView()) {
            setProtector(!checked);
        } else {
            if (activity != null) {
                showEnableDialog();
            }
        }
    }

    /**
     * {@code true} means enabled
     */
    private boolean updateDescView() {
        // Accessibility is checked first, so the stored flag is read only when the service is
        // active.
        return updateTitleView() && UrlProtectorPrefs.isEnabled(context);
    }

    /**
     * {@code true} means enabled
     */
    private boolean updateTitleView() {
        return DeviceStateHelper.isAccessibilitySupported() && DeviceStateHelper.isAccessibilityEnabled(context);
    }


    private void setProtector(boolean on) {
        // Keeps the field, the switch and the stored flag in step.
        checked = on;
        setChecked(checked);
        UrlProtectorPrefs.setEnabled(context, checked);
    }

    private void registerReceiver() {
        // Returns early when a receiver already exists, so repeated confirms do not register a
        // second one.
        if (context == null || receiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACCESSIBILITY_ENABLED");
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null || intent.getAction() == null) {
                        return;
                    }
                    if ("BROADCAST_ACCESSIBILITY_ENABLED".equals(intent.getAction())) {
                        // The onReceive parameter named context shadows the field, which is why
                        // the outer instance's context is named explicitly.
                        ActionDispatcher.dispatchAction(UrlProtectorHolder.this.context, 10618, 1);
                        // Turns the protector on without a tap, and the switch updates through
                        // setChecked.
                        setProtector(true);
                        // Unregistered after the first matching broadcast.
                        unregisterReceiver();
                        new TipToast(UrlProtectorHolder.this.context, 1).show(getString(R.string.url_protector_enable_tips));
                        // Tells the home screen to refresh so it reflects the new protection
                        // state.
                        HomeActivity.setNeedRefresh(UrlProtectorHolder.this.context, true);
                    }
                }
            };
        }
        // Registration uses the application context, so the receiver stays active after the screen
        // closes, until it is unregistered.
        try {
            // The broadcast comes from this app's own accessibility service.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                // From API 33 the not-exported flag is passed, so only broadcasts from this app
                // reach the receiver.
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
        }
    }

    private void unregisterReceiver() {
        if (receiver != null && context != null) {
            try {
                context.unregisterReceiver(receiver);
                // Cleared only after unregistering succeeds, which lets registerReceiver create
                // and register a fresh receiver next time.
                receiver = null;
            } catch (Exception e) {
            }
        }
    }

    private void showEnableDialog() {
        // The dialog is built once and reused. It is marked not cancelable, and both of its
        // buttons dismiss it.
        if (dialog == null) {
            dialog = new CommonDialog(activity);
            dialog.setDialogListener(dialogListener);
            dialog.setTitleText(getString(R.string.url_protector_enable_title));
            dialog.setCancelText(getString(com.ui.lib.R.string.string_cancel));
            dialog.setConfirmText(getString(com.ui.lib.R.string.string_immediately_protect));
            dialog.setIconRes(R.drawable.ic_url_protector);
            dialog.setMessageText(getString(R.string.url_protector_enable_des));
            dialog.setCancelableFlag(false);
        }
        DialogUtils.show(dialog);
    }
}
