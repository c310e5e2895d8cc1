/*
 * Tells whether text parses as a double; null or blank text returns false, while strings such as
 * NaN and Infinity return true.
 */
package com.evsafen.ui.util;

public class JieObjectTools {

    public static boolean isNumeric(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
