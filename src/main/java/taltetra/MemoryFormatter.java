/*
 * Divides a byte count by 1024 until it is under 1000 or reaches TB. Plain bytes print as whole
 * numbers. Larger units print with 0, 1 or 2 decimals for values of at least 100, at least 10, or
 * less. Locale.US keeps the dot as the decimal separator.
 */
package taltetra;

import java.util.Locale;

/**
 * Formats a byte count for display: "512B", "1.5KB", "12.3MB", "1.02GB".
 */
public class MemoryFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** {number, unit}, e.g. {"12.3", "MB"}. */
    public static String[] formatSizeParts(long bytes) {
        // Negative counts print as 0B.
        if (bytes < 0) {
            bytes = 0;
        }
        double value = bytes;
        int unit = 0;
        // Comparing against 1000 rather than 1024 keeps the number to three digits. Examples: 1000
        // bytes gives 0.98KB, and 1,536,000 bytes gives 1500, then 1.46MB.
        while (value >= 1000 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        String number;
        if (unit == 0) {
            number = String.valueOf(bytes);
        } else if (value >= 100) {
            number = String.format(Locale.US, "%.0f", value);
        } else if (value >= 10) {
            number = String.format(Locale.US, "%.1f", value);
        } else {
            number = String.format(Locale.US, "%.2f", value);
        }
        return new String[]{number, UNITS[unit]};
    }

    public static String[] formatSizeArray(long bytes) {
        return formatSizeParts(bytes);
    }

    public static String formatSize(long bytes) {
        String[] parts = formatSizeParts(bytes);
        return parts[0] + parts[1];
    }

    public static String format(long bytes) {
        return formatSize(bytes);
    }
}
