/*
 * Bottom-anchored consent dialog that asks the user to accept the privacy policy and user
 * agreement and then requests storage permission. Two image toggles start selected, and the button
 * proceeds only while both are selected; otherwise a toast asks for the unselected one.
 * requestPermissions() counts answers from the permission callback. Once every requested
 * permission has one, the dialog dismisses itself, marks the guide finished and calls
 * PermissionResultListener. A denial counts as an answer just like a grant.
 */
package taltetra;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;
import com.albeno.global.utils.BrowserUtils;
import com.k.permission.PermissionCallback;
import com.k.permission.PermissionItem;
import com.k.permission.PermissionRequest;
import com.k.permission.PermissionUtils;
import com.ui.lib.customview.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPermissionDialog extends Dialog implements DialogInterface.OnShowListener,
        View.OnClickListener {

    /**
     * Counts every answer, grant or denial, and is compared with the number of requested
     * permissions; nothing in the class resets it.
     */
    private int grantedCount = 0;
    private boolean debugEnabled = false;

    private Context context;
    private PermissionResultListener listener;
    /**
     * Image views used as checkboxes through their selected state.
     */
    private ImageView privacyCheckBox;
    private ImageView userAgreeCheckBox;

    public PrivacyPermissionDialog(Context context) {
        super(context, R.style.main_permission_dialog);
        setContentView(R.layout.layout_permission_dialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.tv_useragree).setOnClickListener(this);

        TextView tipView = (TextView) findViewById(org.solrirel.R.id.tip);

        privacyCheckBox = (ImageView) findViewById(R.id.iv_privacy);
        userAgreeCheckBox = (ImageView) findViewById(R.id.iv_useragree);
        privacyCheckBox.setOnClickListener(this);
        userAgreeCheckBox.setOnClickListener(this);
        // Both consents start accepted, so a user who only taps the button goes straight to the
        // permission request.
        privacyCheckBox.setSelected(true);
        userAgreeCheckBox.setSelected(true);

        // The tip string resource holds HTML, parsed here into styled text.
        Spanned tipString =  Html.fromHtml(context.getString(com.ui.lib.R.string.gray_white));
        tipView.setText(tipString);

        findViewById(R.id.btn).setOnClickListener(this);

        Window window = getWindow();
        // Without a window the outside-touch, placement and back-key settings are skipped.
        if (window == null) {
            return;
        }

        setCanceledOnTouchOutside(false);

        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // Full display width, kept at the bottom by the gravity above.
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

    public void setListener(PermissionResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The two text links open the policy pages in a browser and leave the toggles
            // unchanged.
            case R.id.tv_privacy:
                BrowserUtils.openUrl(context, "http://privacy.example" +
                        "/policy/app_security/CN/zh_cn/1478/privacy.html");
                break;
            case R.id.tv_useragree:
                BrowserUtils.openUrl(context, "http://privacy.example" +
                        "/policy/app_security/CN/zh_cn/1477/user_privacy.html");
                break;
            // Tapping an image flips its selection, which the button checks before going on.
            case R.id.iv_privacy:
                privacyCheckBox.setSelected(!privacyCheckBox.isSelected());
                break;
            case R.id.iv_useragree:
                userAgreeCheckBox.setSelected(!userAgreeCheckBox.isSelected());
                break;
            case R.id.btn:
                // Privacy is checked before the agreement, so with both unselected only the
                // privacy toast shows; the break leaves the switch without requesting permissions.
                if (!privacyCheckBox.isSelected()){
                    CustomToast toast =  new CustomToast(AppContextHolder.getContext(), 0);
                    toast.show(R.string.please_privacy);
                    break;
                }
                if (!userAgreeCheckBox.isSelected()){
                    CustomToast toast =  new CustomToast(AppContextHolder.getContext(), 0);
                    toast.show(R.string.please_agreement);
                    break;
                }
                requestPermissions(context);
                break;
            default:
                break;

        }
    }

    public interface PermissionResultListener {
        void onPermissionsGranted();
    }

    /**
     * The context parameter only guards the analytics event, which records whether notifications
     * are enabled; the request itself uses the dialog's stored context.
     */
    private void requestPermissions(Context context) {
        if (context != null) {
            boolean areNotificationsEnabled = NotificationManagerCompat.from
                    (context).areNotificationsEnabled();
            EventTracker.logEvent("Homepage", "Allow", "", "", areNotificationsEnabled ? "Enable" : "Disable");
        }
        List<PermissionItem> permissions = new ArrayList<>();
        PermissionItem entity;
        entity = new PermissionItem(Manifest.permission
                .WRITE_EXTERNAL_STORAGE, this.context.getString(com.lib.ads.R.string.string_storage), 0);
        // Marked not required, and it is the only item, so the answer count needs to reach one.
        entity.required = false;
        permissions.add(entity);


        // Empty title and message with a forced request over the single-item list.
        PermissionRequest permissionRequest = new PermissionRequest.Builder()
                .setTitle("")
                .setMessage("")
                .setForceRequest(true)
                .setPermissions(permissions)
                .build();

        PermissionUtils.requestPermissions(this.context, permissionRequest, new PermissionCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onGranted(String permission) {
                // With one requested item, the first answer makes grantedCount 1, which meets
                // permissions.size() of 1 and triggers dismissal.
                grantedCount++;
                if (debugEnabled) {
                    Log.d("PermissionDialog", "onGranted: ");
                }

                if (grantedCount >= permissions.size()) {
                    dismiss();
                    // The guide is finished only if it is not finished yet.
                    if (!GuideUtils.isGuideFinished(getContext())) {
                        GuideUtils.finishGuide(getContext(), "");
                    }

                    if (listener != null) {
                        listener.onPermissionsGranted();
                    }
                }
            }

            @Override
            public void onDenied(String permission, boolean willNeverAskAgain) {
                // Denial takes the same path as a grant, so onPermissionsGranted also fires when
                // storage is refused.
                grantedCount++;
                if (debugEnabled) {
                    Log.d("PermissionDialog", "onDeny: ");
                }

                if (grantedCount >= permissions.size()) {
                    dismiss();
                    if (!GuideUtils.isGuideFinished(getContext())) {
                        GuideUtils.finishGuide(getContext(), "");
                    }

                    if (listener != null) {
                        listener.onPermissionsGranted();
                    }
                }
            }

            @Override
            public void onSetting(PermissionItem permission) {
                if (debugEnabled) {
                    Log.d("PermissionDialog", ":onSetting ");
                }
            }
        });
    }
}
