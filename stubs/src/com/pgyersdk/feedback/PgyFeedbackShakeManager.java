package com.pgyersdk.feedback;

import android.app.Activity;

// Stands in for Pgyer's shake-to-feedback: the feedback service is not rebuilt, so shakes are not watched.
public class PgyFeedbackShakeManager {

    public static void setShakingThreshold(int threshold) {
    }

    public static void register(Activity activity) {
    }

    public static void register(Activity activity, boolean showDialog) {
    }

    public static void unregister() {
    }
}
