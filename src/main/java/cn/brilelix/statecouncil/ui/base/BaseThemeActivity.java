package cn.brilelix.statecouncil.ui.base;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;

import com.sunhua.administrator.switchtheme.ThemeHelper;

/**
 * 旧版带主题色的 Activity 基类
 */
public abstract class BaseThemeActivity extends BaseActivity {

    // 状态栏用主题色，alpha 为不透明度（0-255）
    public void setStausBar(int alpha) {
        if (Build.VERSION.SDK_INT >= 21) {
            int color = ContextCompat.getColor(this, ThemeHelper.getCurrentThemeColor(this));
            getWindow().setStatusBarColor(ColorUtils.setAlphaComponent(color, alpha));
        }
    }
}
