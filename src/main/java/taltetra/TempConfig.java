/*
 * Holds one temperature source entry and stores lists of them in preferences, under keys that end
 * with the entry's index plus one count key. saveAll writes the valid entries under indexes 0
 * upward and then the count. loadAll reads that many indexes and keeps only the entries that are
 * still valid. An entry is valid when its path is non-empty and its weight and unit are not
 * negative.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;

import com.albeno.global.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class TempConfig {
    public String path = null;
    public int weight = -1;
    public int unit = 1;
    public int index = 0;
    public String sensor = "";
    public String date = "0";
    public float scale = -1;

    /**
     * Writes path, weight, unit, sensor and date under this entry's index, overwriting any entry
     * already stored there.
     */
    public boolean save(Context context) {
        PrefsUtils.putString(context, "c_temp_path_" + index, path);
        PrefsUtils.putInt(context, "c_temp_wi_" + index, weight);
        PrefsUtils.putInt(context, "c_temp_unit_" + index, unit);
        PrefsUtils.putString(context, "c_temp_sensor_" + index, sensor);
        PrefsUtils.putString(context, "c_temp_date_" + index, date);
        return true;
    }

    /**
     * Missing keys give an empty path and -1 for weight and unit, which the validity check in
     * loadAll then rejects.
     */
    public boolean load(Context context, int index) {
        this.path = PrefsUtils.getString(context, "c_temp_path_" + index, "");
        this.weight = PrefsUtils.getInt(context, "c_temp_wi_" + index, -1);
        this.unit = PrefsUtils.getInt(context, "c_temp_unit_" + index, -1);
        this.sensor = PrefsUtils.getString(context, "c_temp_sensor_" + index, "");
        this.date = PrefsUtils.getString(context, "c_temp_date_" + index, "0");
        this.index = index;
        return true;
    }

    public static List<TempConfig> loadAll(Context context) {
        int total = PrefsUtils.getInt(context, "temp_config_count", 0);
        // A missing or non-positive count gives an empty list, not null.
        if (total <= 0) {
            return new ArrayList<TempConfig>();
        } else {
            List<TempConfig> list = new ArrayList<>();
            for (int i = 0; i < total; ++i) {
                TempConfig config = new TempConfig();
                config.load(context, i);
                if (!TextUtils.isEmpty(config.path) && config.weight >= 0 && config.unit >= 0) {
                    list.add(config);
                }
            }

            return list;
        }
    }

    public static boolean saveAll(Context context, List<TempConfig> list) {
        if (list == null) {
            return false;
        }

        // The count is zeroed first and set only after the loop, so a read in between sees no
        // entries. Slots above the new count stay stored but are never read.
        PrefsUtils.putInt(context, "temp_config_count", 0);

        int index = 0;

        for (TempConfig config : list) {
            if (TextUtils.isEmpty(config.path) || config.weight < 0 || config.unit < 0) {
                continue;
            }

            // Skipped entries leave no gap. For entries A, an invalid B, and C, A is stored at 0
            // and C at 1, the count becomes 2, and each stored object's index is updated to match.
            config.index = index;
            config.save(context);
            ++index;
        }

        PrefsUtils.putInt(context, "temp_config_count", index);

        return true;
    }
}
