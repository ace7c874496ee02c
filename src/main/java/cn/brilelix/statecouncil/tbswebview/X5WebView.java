package cn.brilelix.statecouncil.tbswebview;

import android.content.Context;

/**
 * 旧版的 X5WebView：当前版的 X5WebView 加上旧版调用的构造和开关
 */
public class X5WebView extends cn.brilelix.statecouncil.libs.tbswebview.X5WebView {

    // 小窗显示开关：只记下，这里没有小窗
    static boolean isSmallWebViewDisplayed;

    public X5WebView(Context context) {
        super(context, null);
    }

    public static void setSmallWebViewEnabled(boolean enabled) {
        isSmallWebViewDisplayed = enabled;
    }
}
