/*
 * Row of cached power data: package name, an int type and the time of the last update.
 */
package taltetra;

import android.support.annotation.NonNull;

public class PowerCache {
    @NonNull
    public String pkg;
    public int type;
    public long lastUpdateTime;
}
