package com.orhanobut.logger;

import android.util.Log;

// Stands in for orhanobut Logger: each message goes to android.util.Log under one tag.
public final class Logger {

    private static final String TAG = "PRETTYLOGGER";

    private Logger() {
    }

    public static void v(String message, Object... args) {
        Log.v(TAG, format(message, args));
    }

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void w(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    private static String format(String message, Object... args) {
        return args.length == 0 ? message : String.format(message, args);
    }
}
