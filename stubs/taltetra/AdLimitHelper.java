/*
 * Stand-in for the ad SDK's daily limit (ad service, not rebuilt): no after-call ads may show.
 */
package taltetra;

import android.content.Context;

public class AdLimitHelper {

    public static int getBlockAdLimit(Context context) {
        return 0;
    }
}
