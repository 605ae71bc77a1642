package taltetra;

import android.content.Context;

import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.lib.bean.LocalScanResult;
import com.albeno.av.lib.db.cache.ScanResultCache;
import com.avl.engine.AVLEngine;

/**
 * The quick local verdict: a result cached for the same sample (path and hash) by the current
 * engine and virus database. Null when there is none, so the engines must scan.
 */
public class VirusEngine {

    public static LocalScanResult scan(Context context, AvInfo info) {
        if (context == null || info == null || StringUtils.isEmpty(info.fileHash)) {
            return null;
        }
        AvInfo cached = new ScanResultCache(context).query(info.getMarkKey());
        if (cached == null || StringUtils.isEmpty(cached.dbVersion)
                || !cached.dbVersion.equalsIgnoreCase(AVLEngine.GetVirusDatabaseVersion())
                || !cached.engineVersion.equalsIgnoreCase(AVLEngine.GetEngineVersion())) {
            return null;
        }
        LocalScanResult result = new LocalScanResult();
        result.virusName = cached.virusName;
        if (cached.actCodes != null) {
            StringBuilder sb = new StringBuilder();
            for (String code : cached.actCodes) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(code);
            }
            result.actCodes = sb.toString();
        }
        return result;
    }
}
