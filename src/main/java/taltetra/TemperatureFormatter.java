package taltetra;

import android.content.Context;

import com.albeno.global.utils.PrefsUtils;

import java.util.Locale;

/**
 * Formats Celsius readings in the unit chosen in the settings (1 Celsius, 2 Fahrenheit). The last
 * argument is the number of decimals.
 */
public class TemperatureFormatter {
    public static final int UNIT_CELSIUS = 1;
    public static final int UNIT_FAHRENHEIT = 2;
    private static final String KEY_UNIT = "key_temperature_unit";

    public static int getUnit(Context context) {
        return PrefsUtils.getInt(context, KEY_UNIT, UNIT_CELSIUS);
    }

    public static int getTemperatureUnit(Context context) {
        return getUnit(context);
    }

    public static void setUnit(Context context, int unit) {
        PrefsUtils.putInt(context, KEY_UNIT, unit);
    }

    /**
     * For example 45.5 gives "45.5°C", or "113.9°F" in Fahrenheit.
     */
    public static String formatTemperature(Context context, float celsius, int decimals) {
        boolean fahrenheit = getUnit(context) == UNIT_FAHRENHEIT;
        float value = fahrenheit ? celsius * 9f / 5f + 32f : celsius;
        return format(value, decimals) + (fahrenheit ? "°F" : "°C");
    }

    /**
     * A difference of temperatures: in Fahrenheit only the scale changes, so 2 gives "3.6°F".
     */
    public static String formatDrop(Context context, float celsiusDrop, int decimals) {
        boolean fahrenheit = getUnit(context) == UNIT_FAHRENHEIT;
        float value = fahrenheit ? celsiusDrop * 9f / 5f : celsiusDrop;
        return format(value, decimals) + (fahrenheit ? "°F" : "°C");
    }

    private static String format(float value, int decimals) {
        return String.format(Locale.US, "%." + Math.max(0, decimals) + "f", value);
    }
}
