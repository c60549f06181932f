// Stand-in for the maker's common library: date helpers.
package com.mc.common.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /** The date and time in this machine's medium format; an empty string for null. */
    public static String getDate(Date date) {
        if (date == null) {
            return "";
        }
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(date);
    }

    /** The time of day of the moment in milliseconds, as "HH:mm:ss". */
    public static String getTime(long millis) {
        return new SimpleDateFormat("HH:mm:ss").format(new Date(millis));
    }
}
