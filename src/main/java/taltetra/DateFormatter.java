/*
 * Formats a timestamp as an abbreviated-month date with time, and tells whether two timestamps
 * fall on the same calendar day.
 */
package taltetra;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * Dates as the app shows them.
 */
public class DateFormatter {
    public static String format(Context context, long time) {
        return DateUtils.formatDateTime(context, time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
    }

    public static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        // Both calendars use the default time zone, and only year plus day-of-year decide, so
        // 23:59 and 00:01 of the next day are different days though two minutes apart.
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
