package taltetra;

import android.util.Log;

/**
 * Debug log of a scan task under its tag.
 */
public class ScanLogger {

    private final String tag;

    public ScanLogger(String tag) {
        this.tag = tag;
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }
}
