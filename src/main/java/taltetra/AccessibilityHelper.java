package taltetra;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Whether the user turned on one of this app's accessibility services. The "AccessibilityManager"
 * binder answers code 1 with the same check (1 or 0) for other processes; the app's binder
 * registry keeps the one it asked for.
 */
public class AccessibilityHelper {

    public static boolean isServiceEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return !TextUtils.isEmpty(services) && services.contains(context.getPackageName() + "/");
    }

    public static IBinder getBinder(final Context context) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code == 1 && reply != null) {
                    reply.writeInt(isServiceEnabled(context) ? 1 : 0);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
        };
    }
}
