/*
 * Runs work in two phases: load on a shared thread pool, then complete posted to the main looper,
 * so a subclass can fill fields in load and read them in complete.
 */
package com.evsafen.ui.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * start() runs load() off the main thread, then complete() on it.
 */
public abstract class JieLoader {

    /**
     * One pool serves every loader. It creates threads as needed and reuses idle ones, so
     * concurrent loads don't wait for each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public abstract void load();

    public abstract void complete();

    public void start() {
        // The handler is bound to the main looper, not the caller's, so start can be called from
        // any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    load();
                } finally {
                    // Posting in finally means complete still runs on the main thread when load
                    // throws; the exception then carries on in the worker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            complete();
                        }
                    });
                }
            }
        });
    }
}
