package com.pgyersdk.activity;

// Stands in for Pgyer's feedback screen settings: the feedback screen is not rebuilt.
public class FeedbackActivity {

    public static void setBarImmersive(boolean immersive) {
    }

    public static void setBarBackgroundColor(String color) {
    }

    public static void setBarButtonPressedColor(String color) {
    }

    public static void setColorPickerBackgroundColor(String color) {
    }
}
