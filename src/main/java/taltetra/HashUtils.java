package taltetra;

import android.content.Context;

import com.albeno.security.pro.util.Md5Utils;

import java.io.File;
import java.security.MessageDigest;

/**
 * Digests for notification history keys, and the folder that holds the saved notification icons.
 */
public class HashUtils {

    // Lowercase hex digest of data with the given algorithm, or null when it fails.
    public static String hash(byte[] data, String algorithm) {
        if ("MD5".equalsIgnoreCase(algorithm)) {
            return Md5Utils.computeMd5(data);
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            return Md5Utils.toHexString(digest.digest(data));
        } catch (Exception e) {
            return null;
        }
    }

    // MD5 of a signature's bytes, as the antivirus whitelist stores it.
    public static String hashBytes(byte[] data) {
        return hash(data, "MD5");
    }

    public static String hashString(String text) {
        return text == null ? null : hash(text.getBytes(java.nio.charset.StandardCharsets.UTF_8), "MD5");
    }

    public static String getIconDir(Context context) {
        return new File(context.getFilesDir(), "notification_icons").getAbsolutePath();
    }
}
