/*
 * Builds a VariableMap of nine named resolvers, each of which formats the current time with a
 * fixed SimpleDateFormat pattern. The argument passed to a resolver is ignored. The time is read
 * fresh on every resolve, so two variables resolved a moment apart can come from different
 * seconds.
 */
package app.util2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.variables.VariableMap;
import app.variables.VariableResolver;

/**
 * Date and time variables formatted from the current time.
 */
public class DateVariables {

    /**
     * Returns the set of date and time variables, each formatted from the current time.
     *
     * @return the date variable map
     */
    public static VariableMap createDateVariables() {
        VariableMap v = new VariableMap();
        v.put("date", (VariableResolver) argument -> dateVariable(argument));
        v.put("time", (VariableResolver) argument -> timeVariable(argument));
        v.put("day", (VariableResolver) argument -> dayVariable(argument));
        v.put("month", (VariableResolver) argument -> monthVariable(argument));
        v.put("year", (VariableResolver) argument -> yearVariable(argument));
        v.put("year4", (VariableResolver) argument -> year4Variable(argument));
        v.put("hour", (VariableResolver) argument -> hourVariable(argument));
        v.put("minute", (VariableResolver) argument -> minuteVariable(argument));
        v.put("second", (VariableResolver) argument -> secondVariable(argument));
        return v;
    }

    private static String formatWithPattern(String pattern) {
        // A new formatter is made for each call and uses the default time zone. Locale.ENGLISH
        // keeps the digits ASCII whatever the device locale is. At 09:05:07, "HH-mm-ss" gives
        // "09-05-07".
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    private static String dateVariable(String argument) {
        // The year comes first, so these values sort in date order as plain text.
        return formatWithPattern("yyyy-MM-dd");
    }

    private static String timeVariable(String argument) {
        return formatWithPattern("HH-mm-ss");
    }

    private static String dayVariable(String argument) {
        return formatWithPattern("dd");
    }

    private static String monthVariable(String argument) {
        return formatWithPattern("MM");
    }

    /**
     * Two-digit year, as opposed to year4's four digits.
     */
    private static String yearVariable(String argument) {
        return formatWithPattern("yy");
    }

    private static String year4Variable(String argument) {
        return formatWithPattern("yyyy");
    }

    /**
     * HH is the 24-hour clock, 00 to 23.
     */
    private static String hourVariable(String argument) {
        return formatWithPattern("HH");
    }

    private static String minuteVariable(String argument) {
        return formatWithPattern("mm");
    }

    private static String secondVariable(String argument) {
        return formatWithPattern("ss");
    }
}
