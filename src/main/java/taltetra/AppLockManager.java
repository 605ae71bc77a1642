/*
 * Implements the host side of an app-lock library. start() registers a binder provider so the
 * library's client can reach the lock service. The other callbacks map library requests onto app
 * utilities: a permission check, a guide screen, call counting, a switch state and confirmation
 * dialogs. Only one dialog is held at a time in the dialog field. showDialog and
 * showDialogWithType dismiss the current dialog before building a new one, and dismissDialog
 * clears the reference.
 */
package taltetra;

import android.accessibilityservice.AccessibilityService;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.view.accessibility.AccessibilityEvent;

import com.doit.aar.applock.AppLockClient;
import com.doit.aar.applock.AppLockHost;
import com.doit.aar.applock.IAppLockService;
import com.doit.aar.applock.activity.AppLockEntryActivity;
import com.albeno.global.utils.ScanCountUtils;
import com.albeno.plus.process.CallCounter;
import com.albeno.security.pro.ui.ActivityNavigator;
import com.albeno.security.pro.util.DialogUtils;
import com.albeno.security.pro.util.DisplaySettings;
import com.titan.binder.mgr.BinderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Applock manager
 *
 */
public class AppLockManager implements AppLockHost {

    private Context context = null;
    AppLockBinderHolder binderHolder = null;
    private List<String> lockedPackages =
            new ArrayList<String>();

    boolean initialized = false;

    private AccessibilityService service = null;
    private Dialog dialog = null;

    public AppLockManager(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        // The initialized flag makes start idempotent: later calls return before a second binder
        // holder is created or the provider is registered again.
        if (initialized) {
            return;
        }
        initialized = true;
        binderHolder = new AppLockBinderHolder(context);
        // This registration must happen before the client asks for the lock service, because the
        // holder is what looks the binder up.
        AppLockClient.setBinderProvider(binderHolder);
        AppLockHostInfo.packageName = context.getPackageName();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public boolean isAvailable() {
        // Either condition alone is enough: the entry activity's permission check passing, or the
        // floating window being open.
        return AppLockEntryActivity.isPermissionEnabled(context) || (DisplaySettings.isFloatWindowOpen(context));
    }

    @Override
    public void showGuide() {
        ActivityNavigator
                .launchGobackBridge(
                        context);
    }

    @Override
    public void reportActivity(Object obj) {
        // Identifies the reported object by its class's simple name plus the class hash code, not
        // by the instance. Every instance of one class therefore reports under the same pair.
        CallCounter.increment(ObjectUtils.classOf(obj).getSimpleName(),
                Integer.valueOf(ObjectUtils.classOf(obj).hashCode()));
    }



    @Override
    public void reportActivityWithExtra(Object obj, String extra) {
        // Mirrors reportActivity but decrements the counter for the same name and hash pair, and
        // also passes extra along.
        CallCounter.decrement(ObjectUtils.classOf(obj).getSimpleName(),
                Integer.valueOf(ObjectUtils.classOf(obj).hashCode()),  extra);
    }

    @Override
    public int getSwitchState(boolean first) {
        // Whatever ScanCountUtils returns for the first flag is passed back unchanged as the
        // switch state.
        return ScanCountUtils.getCount(context, first);
    }

    @Override
    public void showDialog(android.content.Context context, 
    		String title, String hint, 
    		final String clear, final String turnoff, final AppLockHost.DialogListener listener) {
        // Dismissing the current dialog first means a new request replaces the old one instead of
        // stacking on top of it; buildDialog then overwrites the field.
        DialogUtils.dismiss(
                dialog);

        buildDialog(context, title, hint, clear, turnoff, listener);

        DialogUtils.show(dialog);
    }

    private void buildDialog(android.content.Context context,
			String title, String hint, 
										     final String clear, final String turnoff, final AppLockHost.DialogListener listener) {
		// onInflated fills in the texts, with clear as the cancel button and turnoff as the OK
		// button. Confirm and cancel each dismiss the dialog before calling the listener, if there
		// is one. White-list and uninstall clicks do nothing.
		dialog = (new BoostMainDialog.Builder(context) {
            @Override
            public void onInflated() {
                setContentText(title);
                setMessage(hint);
                setCancelText(clear);
                setOkText(turnoff);
            }

            @Override
            public void onConfirm(BoostMainDialog alertdialog) {
                DialogUtils.dismiss(
                        alertdialog);
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onCancel(BoostMainDialog alertdialog) {
                DialogUtils.dismiss(
                        alertdialog);
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onWhiteListClick(BoostMainDialog alertdialog) {
            }

            @Override
            public void onUninstallClick(BoostMainDialog alertdialog) {
            }

        }).create();
        // A back press or an outside touch cancels the dialog without passing through the
        // builder's onCancel, so this listener reports that cancel too.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialoginterface) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
	}

    @Override
    public void showDialogWithType(android.content.Context context,
                                   String title, String hint,
                                   final String clear, final String turnoff, final AppLockHost.DialogListener listener,
                                   int type) {
        DialogUtils.dismiss(
                dialog);
        buildDialog(context, title, hint, clear, turnoff, listener);
        // The caller-supplied window type is applied after the dialog is built and before show(),
        // which is the point where the window is added.
        dialog.getWindow().setType(type);
        DialogUtils.show(dialog);
    }

	@Override
	public void dismissDialog() {
		DialogUtils.dismiss(dialog);
		// Dropping the reference keeps the dismissed dialog from being held by the manager.
		dialog = null;
	}
	
	@Override
	public void reportLockType(int lockType) {
		// The lock type goes to the shared action dispatcher with a count of 1.
		ActionDispatcher.dispatchAction(context, lockType, 1);
	}


    /**
     * Gives the app-lock client the lock service interface on demand, looking the binder up again
     * on each request.
     */
    private static class AppLockBinderHolder implements AppLockClient.BinderProvider {
        private Context context = null;

        AppLockBinderHolder(Context context) {
            this.context = context;
        }

        private IAppLockService appLock = null;

        @Override
        public IAppLockService getAppLock() {
            // Looking up on every call picks up a binder that appears later. If the lookup returns
            // null, the previously fetched interface is returned, and that stays null until a
            // lookup succeeds.
            fetchAppLock();
            return appLock;
        }

        private void fetchAppLock() {
            IBinder binder = BinderManager.getBinder(context, "key_applock");
            if (binder != null) {
                try {
                    // If the conversion fails, the exception is swallowed and appLock keeps its
                    // previous value.
                    appLock = IAppLockService.Stub.asInterface(binder);
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Settings and package-installer package names, held as a static array.
     */
    private static String[] ignoredPackages = {
            "com.android.settings",
            "com.android.packageinstaller",
            "com.zui.appsmanager",
            "com.google.android.packageinstaller"
    };

}
