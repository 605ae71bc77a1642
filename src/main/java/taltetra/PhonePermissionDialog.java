/*
 * Centered, full-width dialog about a missing phone call permission, with a close control and two
 * buttons. The constructor inflates the layout and wires all three controls to onClick. bindText
 * fills in the title, message and button labels; until it is called, the layout's own text stays.
 * The close control dismisses the dialog, while the two buttons only forward to the
 * PermissionCallback and leave any dismissal to it.
 */
package taltetra;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.solrirel.R;

public class PhonePermissionDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private FrameLayout closeButton;
    private TextView titleView;
    private TextView contentView;
    private TextView checkButton;
    private TextView allowButton;
    /**
     * Receives both button clicks. It must be set before either button can be tapped, because
     * onClick calls it directly.
     */
    private PermissionCallback listener;

    public void setListener(PermissionCallback listener) {
        this.listener = listener;
    }

    public PhonePermissionDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        // The dialog style goes to the Dialog constructor; initViews looks up views only after
        // setContentView has inflated them.
        initViews(context);
    }

    private void initViews(Context context){
        this.context = context;
        setContentView(com.ui.lib.R.layout.phone_permission_dialog);
        closeButton = (FrameLayout) findViewById(com.ui.lib.R.id.phone_permission_dialog_close);
        titleView = (TextView) findViewById(com.ui.lib.R.id.phone_permission_dialog_title);
        contentView = (TextView) findViewById(com.ui.lib.R.id.phone_permission_dialog_content);
        checkButton = (TextView) findViewById(com.ui.lib.R.id.phone_permission_dialog_btntocheck);
        allowButton = (TextView) findViewById(com.ui.lib.R.id.phone_permission_dialog_btnisallow);

        closeButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        allowButton.setOnClickListener(this);
    }

    public void bindText(){
        // Makes the title visible explicitly before filling it in.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(context.getResources().getString(com.ui.lib.R.string.phone_no_call_permission_title));
        contentView.setText(context.getResources().getString(com.ui.lib.R.string.phone_no_call_permission_content));
        // Quote characters are removed from the "do it next" label before it goes on the check
        // button. That button also gets a transparent background and a text color taken from
        // resources.
        checkButton.setText(context.getResources().getString(com.apus.security.R.string.string_boost_dialog_btn_cancel_do_it_next).replace("\"", ""));
        allowButton.setText(context.getResources().getString(com.ui.lib.R.string.applock_gp_reset_dialog_ok));
        checkButton.setBackgroundResource(com.ui.lib.R.color.transparent);
        checkButton.setTextColor(context.getResources().getColor(com.albeno.av.R.color.color_802E3136));
    }

    @Override
    public void onClick(View v) {
        // The ids are checked with separate ifs; any clicked view matches at most one of them.
        if (v.getId() == com.ui.lib.R.id.phone_permission_dialog_close) {
            if (isShowing()) {
                dismiss();
            }
        }
        if (v.getId() == com.ui.lib.R.id.phone_permission_dialog_btntocheck) {
            listener.onCheckClick();
        }
        if (v.getId() == com.ui.lib.R.id.phone_permission_dialog_btnisallow) {
            listener.onAllowClick();
        }
    }

    @Override
    public void show() {
        // Window attributes are set after super.show() so that the dialog is centered, spans the
        // full width and wraps its height.
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public interface PermissionCallback{
        void onCheckClick();
        void onAllowClick();
    }
}
