/*
 * Fades views by animating their alpha over 300 ms.
 */
package com.evsafen.ui.util;

import android.view.View;

public class JieAnimation {

    public static void alphaTo(View view, float alpha) {
        view.animate().alpha(alpha).setDuration(300);
    }

    public static void fadeIn(View view) {
        // Starts fully transparent so the fade always runs the full range to opaque.
        view.setAlpha(0);
        alphaTo(view, 1);
    }
}
