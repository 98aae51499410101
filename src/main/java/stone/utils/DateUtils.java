/*
 * Parses date strings with a pattern fixed at construction. It uses the US locale, so month and
 * day names don't depend on the device language.
 */
package stone.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads dates written in one pattern, e.g. "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {

    private final SimpleDateFormat format;

    public DateUtils(String pattern) {
        this.format = new SimpleDateFormat(pattern, Locale.US);
    }

    public Date fromDate(String date) throws ParseException {
        return this.format.parse(date);
    }
}
