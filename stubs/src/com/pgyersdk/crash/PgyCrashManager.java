package com.pgyersdk.crash;

import android.content.Context;
import android.util.Log;

// Stands in for Pgyer's crash reports: nothing is sent; a reported exception is only logged.
public class PgyCrashManager {

    public static void register(Context context) {
    }

    public static void unregister() {
    }

    public static void reportCaughtException(Context context, Exception e) {
        Log.w("PgyCrashManager", e);
    }
}
