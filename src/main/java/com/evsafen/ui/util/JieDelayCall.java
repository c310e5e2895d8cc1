package com.evsafen.ui.util;

import android.os.Handler;
import android.os.Looper;

import com.evsafen.ui.handler.JieCallback;

public class JieDelayCall {

    /**
     * Runs the callback on the main thread after that many seconds.
     */
    public static void delay(double seconds, final JieCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        }, (long) (seconds * 1000));
    }
}
