package cn.brilelix.statecouncil.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 一次只显示一个 Toast：新的出来前取消上一个
 */
public class Toastor {

    private final Context context;
    private Toast toast;

    public Toastor(Context context) {
        this.context = context.getApplicationContext();
    }

    public void showSingletonToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public void showSingleLongToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public void showSingleLongToast(int resId) {
        show(context.getString(resId), Toast.LENGTH_LONG);
    }

    private void show(String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, duration);
        toast.show();
    }
}
