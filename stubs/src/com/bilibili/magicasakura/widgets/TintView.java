package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bilibili.magicasakura.utils.ThemeUtils;

// Stands in for MagicaSakura's TintView: a view whose android:background colour is tinted through
// ThemeUtils' switch colour, again on each ThemeUtils.refreshUI.
public class TintView extends View {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final int mBackgroundColorId;

    public TintView(Context context) {
        this(context, null);
    }

    public TintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int id = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID, "background", 0);
        mBackgroundColorId = id != 0 && "color".equals(getResources().getResourceTypeName(id)) ? id : 0;
        tint();
    }

    public void tint() {
        if (mBackgroundColorId != 0) {
            setBackgroundColor(ThemeUtils.replaceColorById(getContext(), mBackgroundColorId));
        }
    }
}
