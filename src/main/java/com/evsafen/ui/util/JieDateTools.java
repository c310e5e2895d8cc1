package com.evsafen.ui.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class JieDateTools {

    public static String getTodayString(String pattern) {
        return getStringFromDate(new Date(), pattern);
    }

    /**
     * Now moved by that many days, e.g. -1 for this time yesterday.
     */
    public static String getDateFromToday(int days, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return getStringFromDate(calendar.getTime(), pattern);
    }

    /**
     * Null when the text does not follow the pattern.
     */
    public static Date getDateFromString(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getStringFromDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
