package com.pgyersdk.crash;

import android.content.Context;
import android.util.Log;

// Stands in for Pgyer's crash reports: register catches the app's uncaught exceptions and, as
// reportCaughtException does, only logs them (nothing is sent), then hands them on.
public class PgyCrashManager {

    public static void register(Context context) {
        Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        if (next instanceof CrashHandler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(next));
    }

    public static void unregister() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler instanceof CrashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(((CrashHandler) handler).next);
        }
    }

    public static void reportCaughtException(Context context, Exception e) {
        Log.w("PgyCrashManager", e);
    }

    private static class CrashHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler next;

        CrashHandler(Thread.UncaughtExceptionHandler next) {
            this.next = next;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            Log.w("PgyCrashManager", e);
            if (next != null) {
                next.uncaughtException(t, e);
            }
        }
    }
}
