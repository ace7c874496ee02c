package com.pgyersdk.views;

// Stands in for Pgyer's feedback dialog settings: the feedback dialog is not rebuilt.
public class PgyerDialog {

    public static void setDialogTitleBackgroundColor(String color) {
    }

    public static void setDialogTitleTextColor(String color) {
    }
}
