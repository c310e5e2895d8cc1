package com.evsafen.ui.util;

public class JieStringTools {

    /**
     * The text after the first from, up to the next to; "" when from is missing, the rest of the
     * text when to is.
     */
    public static String substringAfterFromTo(String text, String from, String to) {
        int start = text.indexOf(from);
        if (start == -1) {
            return "";
        }
        start += from.length();
        int end = text.indexOf(to, start);
        return end == -1 ? text.substring(start) : text.substring(start, end);
    }
}
