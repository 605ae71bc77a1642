/*
 * Bottom-anchored, full-width dialog that explains the app's needs, names the storage permission
 * while it is still missing, and reports a button press through Callback. The constructor sets the
 * layout, stores the context and then configures the views and window, so the context is ready
 * before the tip text is built.
 */
package taltetra;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.apus.security.R;
import com.k.permission.PermissionUtils;

import java.util.Locale;

public class MainPermissionDialog extends Dialog implements DialogInterface.OnShowListener,
        View.OnClickListener {

    private TextView tipText;
    private boolean debugEnabled = false;

    private Context context;
    private Callback listener;

    public MainPermissionDialog(Context context) {
        super(context, R.style.main_permission_dialog);
        setContentView(R.layout.layout_main_permission_dialog);
        // Stored before setUp(), whose updateTip() reads it.
        this.context = context;
        setUp();
    }

    private void setUp() {
        updateTip();

        findViewById(R.id.btn).setOnClickListener(this);

        Window window = getWindow();
        // Without a window the rest of the setup, including the outside-touch rule and the
        // back-key handler, is skipped.
        if (window == null) {
            return;
        }

        setCanceledOnTouchOutside(false);

        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // Widens the dialog to the display's width so it spans the screen at the bottom.
        lp.width = display.getWidth();

        window.setAttributes(lp);

        // Swallow the back key so the dialog cannot be dismissed with it
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return i == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * 更新提示信息
     */
    private void updateTip() {
        String requirePermission = "";
        // When storage access is already held, the second format argument stays empty and the tip
        // names no missing permission.
        if (!PermissionUtils.hasPermissions(context, new String[] {Manifest.permission
                .WRITE_EXTERNAL_STORAGE})) {
            requirePermission = context.getString(com.ui.lib.R.string.permission_storage);
        }

        // Locale.US fixes the formatting rules regardless of the device language; the first
        // argument is the app name.
        String junkCleanerTip = String.format(Locale.US, context.getString(com.ui.lib.R.string
                .string_main_dialog_tip_new), context.getString(com.ui.lib.R.string
                .string_app_name), requirePermission);

        tipText = (TextView) findViewById(org.solrirel.R.id.tip);
        tipText.setText(junkCleanerTip);
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    /**
     * Only the button is registered, so any click means confirm; the dialog does not dismiss
     * itself here.
     */
    @Override
    public void onClick(View view) {
        if (null != listener) {
            listener.onConfirm();
        }
    }

    public interface Callback {
        void onConfirm();
    }
}
