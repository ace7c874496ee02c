package com.pgyersdk.feedback;

import android.app.Activity;

// Stands in for Pgyer's feedback: the feedback service is not rebuilt, so nothing is shown.
public class PgyFeedback {

    private static final PgyFeedback INSTANCE = new PgyFeedback();

    public static PgyFeedback getInstance() {
        return INSTANCE;
    }

    public void setMoreParam(String key, String value) {
    }

    public void showDialog(Activity activity) {
    }

    public void showActivity(Activity activity) {
    }
}
