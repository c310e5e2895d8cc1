/*
 * Converts density-independent pixels to screen pixels with the system display density, e.g. 12 dp
 * at density 2.0 gives 24 px.
 */
package com.evsafen.ui.util;

import android.content.res.Resources;

public class EvsaFenTools {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
