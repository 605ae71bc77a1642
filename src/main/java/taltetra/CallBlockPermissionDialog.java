/*
 * A full-width dialog that asks for the permissions call blocking needs, and offers open, later
 * and close actions that it forwards to a PhonePermissionListener. The views are looked up and
 * wired in onCreate, which runs when the dialog is first shown. Until then laterView is null, so a
 * call to hideLaterOption made earlier does nothing.
 */
package taltetra;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torteren.block.R;

import java.util.Locale;

public class CallBlockPermissionDialog extends Dialog implements View.OnClickListener {

    public interface PhonePermissionListener {
        void onClose();
        void onOpen();
        void onLater();
    }

    private TextView titleText;
    private Context context;
    private RelativeLayout laterView;
    private RelativeLayout openView;
    private PhonePermissionListener listener;
    private FrameLayout closeView;

    public CallBlockPermissionDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_phone_permission);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only the width is forced, to the display width in pixels; the height stays whatever the
        // theme and the layout give.
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);
        titleText = (TextView) this.findViewById(R.id.phone_permission_title);
        laterView = (RelativeLayout) this.findViewById(R.id.phone_permission_beingout);
        openView = (RelativeLayout) this.findViewById(R.id.phone_permission_open);
        closeView = (FrameLayout) this.findViewById(R.id.phone_permission_close);
        // The localized call_block name is inserted into the need_your_permissions_to_work format
        // string. Locale.US only fixes how the format call renders values; the wording itself
        // comes from resources.
        String title = String.format(Locale.US, context.getString(R.string.need_your_permissions_to_work),
                context.getString(R.string.call_block));
        titleText.setText(title);

        openView.setOnClickListener(this);
        laterView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    public void hideLaterOption() {
        if (laterView != null) {
            laterView.setVisibility(View.GONE);
        }
    }

    public void setListener(PhonePermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no listener, a click does nothing, and the dialog does not dismiss itself on any of
        // the three actions.
        if (listener == null) return;

        // These are separate if blocks rather than else-if, but a view has only one id, so each
        // click fires at most one callback.
        if (id == R.id.phone_permission_close) {
            listener.onClose();
        }

        if (id == R.id.phone_permission_beingout) {
            listener.onLater();
        }

        if (id == R.id.phone_permission_open) {
            listener.onOpen();
        }
    }

}
