package taltetra;

import android.content.Context;

import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.lib.db.abnormal.AbnormalRecordDao;

/**
 * What a single-package or single-file scan keeps: a detection it delivered joins the recorded
 * threats; a signature the user ignored is safe.
 */
public class ScanResultCache {

    public static boolean isSafeSignature(String hash) {
        return SignatureWhitelist.contains(hash);
    }

    public static void add(AvInfo info) {
        Context context = AppContextHolder.getContext();
        if (context != null && info != null) {
            new AbnormalRecordDao(context).add(info);
        }
    }
}
