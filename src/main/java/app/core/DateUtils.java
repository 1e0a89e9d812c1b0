/*
 * Converts timestamp strings in the form yyyy-MM-dd HH:mm:ss into display formats and counts
 * calendar days between two of them. Every method builds fresh formatters on each call in the
 * default locale, so month and weekday names follow the device language. The formatting methods
 * return a string that fails to parse unchanged.
 */
package app.core;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DateUtils {
    public static String formatDateMonthAbbrev(String dateVal) {
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        DateFormat targetFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = originalFormat.parse(dateVal);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateVal;
        }
        return targetFormat.format(date);
    }

    public static String formatDateLongMonth(String dateVal) {
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        DateFormat targetFormat = new SimpleDateFormat("dd-MMMM-yyyy", Locale.getDefault());
        Date date = null;
        try {
            date = originalFormat.parse(dateVal);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateVal;
        }
        return targetFormat.format(date);
    }

    public static String formatDateWithWeekday(String dateVal) {
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        DateFormat targetFormat = new SimpleDateFormat("dd-MMMM-yyyy EEE HH:mm", Locale.getDefault());
        Date date = null;
        try {
            date = originalFormat.parse(dateVal);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateVal;
        }
        return targetFormat.format(date);
    }

    /**
     * Counts days inclusively and ignores order: the absolute millisecond gap is divided by the
     * double 86,400,000 and rounded, then 1 is added. Two equal timestamps give 1, a 48-hour gap
     * gives 2 + 1 = 3, and a 12-hour gap rounds 0.5 up to 1 and gives 2.
     */
    public static int daysBetween(String dateStart, String dateEnd){
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        Date startDate;
        Date endDate;
        long numDays = 0;

        try {
            startDate = df.parse(dateStart);
            endDate = df2.parse(dateEnd);

            long diff = (endDate.getTime()>startDate.getTime())?endDate.getTime()-startDate.getTime():startDate.getTime()-endDate.getTime();

            numDays = Math.round(diff / (24.0 * 60 * 60 * 1000));
        } catch (ParseException e){
            e.printStackTrace();
            // Either string failing to parse gives 0, which a successful parse never returns,
            // since its minimum is 1.
            return 0;
        }

        return (int)(numDays+1);
    }
}
