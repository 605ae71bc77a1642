/*
 * Maps a temperature to a level using two thresholds read from preferences, which default to 48
 * and 56.
 */
package taltetra;

import android.content.Context;

import com.albeno.global.utils.PrefsUtils;

public class CpuTempLevel {
    public static int getTempLevel(Context context, float temp) {
        float HIGH_TEMP = PrefsUtils.getInt(context, "sp_key_cpu_temp_high_pivot", 48);
        float OVER_HEATED_TEMP = PrefsUtils.getInt(context, "sp_key_cpu_temp_overheat_pivot", 56);
        // Zero or below gives 0. With the default thresholds, 50 is at least 48 but under 56 and
        // so gives 2, while 56 and above gives 1.
        if (temp <= 0) {
            return 0;
        } else if (temp < HIGH_TEMP) {
            return 4;
        } else if (temp < OVER_HEATED_TEMP) {
            return 2;
        } else {
            return 1;
        }
    }
}
