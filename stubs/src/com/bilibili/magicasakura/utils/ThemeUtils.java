package com.bilibili.magicasakura.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.magicasakura.widgets.TintView;

// Stands in for MagicaSakura's ThemeUtils: colours go through the switch colour the app sets, and
// refreshUI re-tints the views of an activity.
public class ThemeUtils {

    private static switchColor mSwitchColor;

    public interface switchColor {

        int replaceColorById(Context context, int colorId);

        int replaceColor(Context context, int color);
    }

    public interface ExtraRefreshable {

        void refreshGlobal(Activity activity);

        void refreshSpecificView(View view);
    }

    public static void setSwitchColor(switchColor switchColor) {
        mSwitchColor = switchColor;
    }

    public static int replaceColorById(Context context, int colorId) {
        return mSwitchColor == null ? ContextCompat.getColor(context, colorId)
                : mSwitchColor.replaceColorById(context, colorId);
    }

    public static int getThemeAttrColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            int color = a.getColor(0, 0);
            return mSwitchColor == null ? color : mSwitchColor.replaceColor(context, color);
        } finally {
            a.recycle();
        }
    }

    public static void refreshUI(Context context, ExtraRefreshable extraRefreshable) {
        if (context instanceof Activity) {
            if (extraRefreshable != null) {
                extraRefreshable.refreshGlobal((Activity) context);
            }
            refreshView(((Activity) context).getWindow().getDecorView(), extraRefreshable);
        }
    }

    private static void refreshView(View view, ExtraRefreshable extraRefreshable) {
        if (view instanceof TintView) {
            ((TintView) view).tint();
        }
        if (extraRefreshable != null) {
            extraRefreshable.refreshSpecificView(view);
        }
        if (view instanceof RecyclerView) {
            // Recycled rows would keep the old colours.
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.getRecycledViewPool().clear();
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                refreshView(group.getChildAt(i), extraRefreshable);
            }
        }
    }
}
