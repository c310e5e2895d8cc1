/*
 * Animates a number counting up in a TextView through repeated posts to the main looper.
 */
package com.evsafen.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Counts a text view up from 0 to a value, one step every stepMillis.
 */
public class JieTextCounter {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int current = 0;

    public void count(final TextView textView, final int value, final String prefix, final String suffix, final int stepMillis) {
        current = 0;
        // Clearing this instance's pending posts stops an earlier count, so calling count again
        // restarts from 0 instead of running two counts.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                textView.setText(prefix + current + suffix);
                // Shows 0 first and stops after showing value: value 3 shows 0, 1, 2, 3 over three
                // steps, and a value of 0 or below shows only 0.
                if (current < value) {
                    current++;
                    handler.postDelayed(this, stepMillis);
                }
            }
        });
    }
}
