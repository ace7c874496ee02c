package com.pgyersdk.update;

import android.app.Activity;

// Stands in for Pgyer's update check: there is no update service here, so no update is found.
public class PgyUpdateManager {

    public static void register(Activity activity) {
    }

    public static void register(Activity activity, UpdateManagerListener listener) {
        listener.onNoUpdateAvailable();
    }

    public static void unregister() {
    }
}
