package taltetra;

/**
 * The answers a permission guide dialog gives.
 */
public class PermissionDialogHelper {
    public interface DialogCallback {
        void onAllow();

        void onDeny();
    }

    public interface Callback {
        void onConfirm();

        void onCancel();
    }
}
