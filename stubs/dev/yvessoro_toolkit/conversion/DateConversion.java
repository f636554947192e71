// Stand-in for dev.yvessoro_toolkit.conversion.DateConversion (the yvessoro toolkit): dates to and
// from the backend's text form "yyyy-MM-dd HH:mm:ss".
package dev.yvessoro_toolkit.conversion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateConversion {
    public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** The date the text names, or null when it is null or not in FORMAT. */
    public static Date stringToDate(String text) {
        if (text == null) return null;
        try {
            return new SimpleDateFormat(FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The date written with the given format; "" for a null date. */
    public static String DateToString(Date date, SimpleDateFormat format) {
        return date == null ? "" : format.format(date);
    }
}
