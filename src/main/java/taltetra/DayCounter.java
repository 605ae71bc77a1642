/*
 * Counts whole 24-hour spans between two millisecond timestamps; a span under one day becomes 1
 * unless fix asks for the exact count.
 */
package taltetra;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DayCounter {

    public static int daysBetween(Long start, Long end, boolean fix) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The format has no milliseconds, so formatting then parsing truncates each time to whole
        // seconds before the difference is taken.
        String dateStart = sdf.format(new Long(start));
        Date date = null;
        try {
            date = sdf.parse(dateStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdfend = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String dateEnd = sdfend.format(new Long(end));
        Date dateend = null;
        try {
            dateend = sdfend.parse(dateEnd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure on either side gives 1, the same answer as a short interval.
        if (date == null || dateend == null) {
            return 1;
        }
        // Integer division truncates toward zero: 47 hours gives 1, and an end up to 24 hours
        // before the start gives 0.
        int days = (int) ((dateend.getTime() - date.getTime()) / (24 * 60 * 60 * 1000));
        // With fix false, a 0 result becomes 1; with fix true it stays 0.
        if (days == 0 && !fix) {
            //不满1天用1天表示
            days = days + 1;
        }
        return days;
    }


}
