package com.brabeza;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Text and date matching for task searches.
 */
public final class MatchUtils {

    private MatchUtils() {
    }

    /**
     * @param terms search patterns (regular expressions, case ignored)
     * @return true when any term is found in the text
     * @throws IllegalArgumentException for a term that is no valid pattern
     */
    public static boolean matches(Vector terms, String text) throws IllegalArgumentException {
        if (null==text) {
            return false;
        }
        for (Object term:terms) {
            if (Pattern.compile(String.valueOf(term), Pattern.CASE_INSENSITIVE).matcher(text).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true when the day of the date lies between the days of start and finish
     */
    public static boolean matches(Date date, Date start, Date finish) {
        if (null==date || null==start || null==finish) {
            return false;
        }
        long day = dayOf(date);
        return dayOf(start)<=day && day<=dayOf(finish);
    }

    /**
     * @return true when both dates fall on the same day
     */
    public static boolean matches(Date date, Date other) {
        return matches(date, other, other);
    }

    private static long dayOf(Date date) {
        Calendar c = new GregorianCalendar();
        c.setTime(date);
        return c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR);
    }
}
