package com.sunhua.administrator.switchtheme;

import android.content.Context;
import android.content.SharedPreferences;

import cn.brilelix.statecouncil.R;

/**
 * The chosen theme, kept in preferences: 1 red (the default), 2 green, 3 blue.
 */
public class ThemeHelper {

    private static final String PREFS = "switchtheme";
    private static final String THEME = "theme";

    public static int getTheme(Context context) {
        return prefs(context).getInt(THEME, 1);
    }

    public static void setTheme(Context context, int theme) {
        prefs(context).edit().putInt(THEME, theme).apply();
    }

    /**
     * The primary colour resource of the chosen theme.
     */
    public static int getCurrentThemeColor(Context context) {
        switch (getTheme(context)) {
            case 2:
                return R.color.green_color_primary;
            case 3:
                return R.color.blue_color_primary;
            default:
                return R.color.red_color_primary;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
