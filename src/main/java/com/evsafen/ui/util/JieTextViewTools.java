/*
 * Makes a TextView's text bold with the default bold typeface.
 */
package com.evsafen.ui.util;

import android.graphics.Typeface;
import android.widget.TextView;

public class JieTextViewTools {

    public static void setBlod(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
