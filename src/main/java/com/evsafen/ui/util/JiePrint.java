/*
 * Logs under the tag JiePrint: throwables as warnings with their stack trace, anything else as
 * debug text.
 */
package com.evsafen.ui.util;

import android.util.Log;

public class JiePrint {

    public static void print(Object object) {
        if (object instanceof Throwable) {
            Log.w("JiePrint", (Throwable) object);
        } else {
            Log.d("JiePrint", String.valueOf(object));
        }
    }
}
