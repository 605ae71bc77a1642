/*
 * Checks runtime permissions for phone, contacts and calls. When VersionUtils says runtime
 * permissions are not needed, every check returns true without consulting the permission library.
 * getPermissionGuide uses hasCallPermissions and the requested PermissionEntry to build a
 * localized hint naming what to grant.
 */
package taltetra;

import android.Manifest;
import android.content.Context;

import com.android.commonlib.R;
import com.k.permission.PermissionEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PermissionHelper {

    /**
     * Both phone-state and call permissions must be granted for hasPhonePermissions to succeed,
     * because this whole list is passed to the library at once.
     */
    private static final String[] phonePermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE
    };
    private static final String[] readPhoneStatePermissions = new String[]{Manifest.permission.READ_PHONE_STATE};
    /**
     * Used by hasCallPermissions as one of its two alternative checks.
     */
    public static final String[] contactPermissions = new String[]{
            Manifest.permission.READ_CONTACTS
    };
    private static final String[] emptyPermissions = new String[]{};

    public static boolean checkEmptyPermissions(Context context) {
        if (VersionUtils.needsRuntimePermission()) {
            // On runtime-permission platforms the result comes solely from hasPermissions called
            // with a zero-length array.
            if (com.k.permission.PermissionUtils.hasPermissions(context, emptyPermissions)) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    public static boolean hasContactsPermission(Context context) {
        if (VersionUtils.needsRuntimePermission()) {
            if (com.k.permission.PermissionUtils.hasPermissions(context, new String[]{Manifest.permission.READ_CONTACTS})) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    public static boolean hasPhonePermissions(Context context) {
        if (VersionUtils.needsRuntimePermission()) {
            if (com.k.permission.PermissionUtils.hasPermissions(context, getPhonePermissions())) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Either permission is enough here. For example, READ_CONTACTS granted but READ_PHONE_STATE
     * denied still returns true. It returns false only when both are missing.
     */
    public static boolean hasCallPermissions(Context context) {

        if (!VersionUtils.needsRuntimePermission() || com.k.permission.PermissionUtils.hasPermissions(context, contactPermissions) || com.k.permission.PermissionUtils.hasPermissions(context, readPhoneStatePermissions) ) {
            return true;
        }

        return false;
    }


    public static String[] getEmptyPermissions() {
        return emptyPermissions;
    }

    /**
     * Each call returns a newly built array holding the same entries as phonePermissions, so
     * callers never receive the static array itself.
     */
    public static String[] getPhonePermissions() {
        List<String> phonePermissionsList = new ArrayList<>();
        for (int i = 0; i < phonePermissions.length; i++) {
            phonePermissionsList.add(phonePermissions[i]);
        }
        return phonePermissionsList.toArray(new String[phonePermissionsList.size()]);
    }

    /**
     * A null entry yields an empty string. If hasCallPermissions fails, the combined guide naming
     * both phone and contacts is chosen whatever permission was requested. Otherwise
     * READ_PHONE_STATE gets the phone guide and READ_CONTACTS gets the contacts guide, and any
     * other permission leaves the result empty.
     */
    public static String getPermissionGuide(Context context, PermissionEntry neededPermission) {
        String result = "";
        if (neededPermission == null) return result;

        if(!hasCallPermissions(context)){
            result = String.format(
                    Locale.US,
                    context.getResources().getString(R.string.permission_guide_title_more_param),
                    context.getResources().getString(R.string.string_permissions),
                    context.getResources().getString(R.string.string_phone),
                    context.getResources().getString(R.string.search_contact)
            );
        }else if (neededPermission.permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            result = String.format(
                    Locale.US,
                    context.getResources().getString(R.string.permission_guide_title),
                    context.getResources().getString(R.string.string_permissions),
                    context.getResources().getString(R.string.string_phone)
            );
        } else if (neededPermission.permission.equals(Manifest.permission.READ_CONTACTS)) {
            result = String.format(
                    Locale.US,
                    context.getResources().getString(R.string.permission_guide_title),
                    context.getResources().getString(R.string.string_permissions),
                    context.getResources().getString(R.string.search_contact)
            );
        }

        return result;
    }
}
