/*
 * Stand-in for Pgyer's SDK (com.pgyersdk.crash): PgyCrashManager, the crash reporter of the
 * app-distribution service. No registry here serves the SDK and there is no service to send reports
 * to, so register installs, once per process, an uncaught-exception handler that writes the crash to
 * the log (android.util.Log, tag "PgyCrashManager") and then hands it on to the handler that was there
 * before.
 */
package com.pgyersdk.crash;

import android.content.Context;
import android.util.Log;

public class PgyCrashManager {

    private static final String TAG = "PgyCrashManager";

    private static boolean registered;

    private PgyCrashManager() {
    }

    /**
     * Pgyer's SDK uploads crash reports to its service and reads the app's settings through the
     * context, but here the context is ignored and crashes only reach the log.
     */
    public static synchronized void register(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e(TAG, "crash in thread " + thread.getName(), throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
