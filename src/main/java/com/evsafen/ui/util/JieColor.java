/*
 * Shared ARGB colours for UI code, each with a full-opacity alpha byte, 0xFF. The fields are not
 * final, so an assignment anywhere changes the colour for every later reader.
 */
package com.evsafen.ui.util;

public class JieColor {
    public static int accent = 0xFFFF6F00;
    public static int blue = 0xFF1E88E5;
    public static int cyan = 0xFF00ACC1;
    public static int gray = 0xFF9E9E9E;
    public static int grayDark = 0xFF424242;
    public static int green = 0xFF43A047;
    public static int lightGreen = 0xFF7CB342;
    public static int orange = 0xFFFB8C00;
    public static int orangeDark = 0xFFE65100;
    public static int primaryDark = 0xFF004D40;
    public static int purple = 0xFF8E24AA;
    public static int red = 0xFFE53935;
    public static int white = 0xFFFFFFFF;
    public static int yellowDark = 0xFFF9A825;
}
