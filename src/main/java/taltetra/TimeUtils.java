package taltetra;

import java.util.Calendar;

/**
 * Day arithmetic and time-of-day windows.
 */
public class TimeUtils {
    private static final long DAY = 24L * 60L * 60L * 1000L;

    public static long toMillis(int days) {
        return days * DAY;
    }

    public static long daysToMillis(int days) {
        return toMillis(days);
    }

    /** Whole days from start to end (0 when end is not after start). */
    public static int daysBetween(long start, long end) {
        return end <= start ? 0 : (int) ((end - start) / DAY);
    }

    public static int getDaysBetween(long start, long end) {
        return daysBetween(start, end);
    }

    public static int getInterval(long start, long end) {
        return daysBetween(start, end);
    }

    /**
     * Parses "HH:mm" into {hour, minute}; a missing or bad value gives {defHour, defMinute}.
     */
    public static int[] parseTimes(String value, int defHour, int defMinute) {
        if (value != null) {
            String[] parts = value.trim().split(":");
            try {
                int h = Integer.parseInt(parts[0].trim());
                int m = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
                if (h >= 0 && h < 24 && m >= 0 && m < 60) {
                    return new int[]{h, m};
                }
            } catch (NumberFormatException ignored) {
                // falls back to the defaults
            }
        }
        return new int[]{defHour, defMinute};
    }

    /**
     * True when the current time of day lies in [start, end); a window whose end is before its
     * start runs over midnight.
     */
    public static boolean isInRange(int startHour, int startMinute, int endHour, int endMinute) {
        Calendar now = Calendar.getInstance();
        int cur = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = startHour * 60 + startMinute;
        int end = endHour * 60 + endMinute;
        if (start <= end) {
            return cur >= start && cur < end;
        }
        return cur >= start || cur < end;
    }
}
