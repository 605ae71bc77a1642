package taltetra;

import com.albeno.av.lib.bean.AvInfo;

/**
 * Picks which records of a list scan are scanned.
 */
public interface ScanFilter {

    boolean accept(AvInfo info);
}
