package cn.brilelix.statecouncil.ui.activity.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import cn.brilelix.statecouncil.util.Prefs_;

import java.io.Serializable;
import java.util.Map;

/**
 * 类名：BaseActivity Activity 基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**  是否摧毁 */
    protected boolean isDestroy;

    private ProgressDialog mProgressDialog;
    private long lastClickTime;
    private WebBackListener mWebBackListener;

    public interface WebBackListener {
        boolean onWebBackListener();
    }

    public void setWebBackListener(WebBackListener webBackListener) {
        mWebBackListener = webBackListener;
    }

    public void openActivity(Class<?> pClass) {
        startActivity(new Intent(this, pClass));
    }

    public void openActivity(Class<?> pClass, String pKey, Object pValue) {
        Intent intent = new Intent(this, pClass);
        intent.putExtra(pKey, (Serializable) pValue);
        startActivity(intent);
    }

    // 每个值以它自己的类型放入（Integer、Long、Boolean、String），@Extra int 与 @Extra Long 才取得到
    public void openActivity(Class<?> pClass, Map<String, Object> map) {
        Intent intent = new Intent(this, pClass);
        for (Map.Entry<String, Object> e : map.entrySet()) {
            intent.putExtra(e.getKey(), (Serializable) e.getValue());
        }
        startActivity(intent);
    }

    public int showFragment(int id, Fragment fragment, String tag) {
        return getSupportFragmentManager().beginTransaction().replace(id, fragment, tag).commit();
    }

    // 新Fragment加在原来的上面（原来的隐藏，不销毁），返回键弹出
    public int showFragmentCanBackStack(int id, Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment current = getSupportFragmentManager().findFragmentById(id);
        if (current != null) {
            ft.hide(current);
        }
        return ft.add(id, fragment, tag).addToBackStack(tag).commit();
    }

    public void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    public boolean isShowPic() {
        return new Prefs_(this).showPicture().get();
    }

    /**
     * 显示Toast提示,可在非UI线程调用；Integer 为字符串资源
     */
    public void showToastInUI(final Object desc) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (desc instanceof Integer) {
                    Toast.makeText(BaseActivity.this, (Integer) desc, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseActivity.this, String.valueOf(desc), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showProgressDialog(int pTitleResID, int pMessageResID) {
        dismissProgressDialog();
        mProgressDialog = ProgressDialog.show(this, getString(pTitleResID), getString(pMessageResID));
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /**
     * 判断是否快速点击：一秒内的再次点击返回true
     */
    public boolean hasClick() {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime != 0 && now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    // 显示view的状态
    public void showView(View v, int isShow) {
        if (v == null)
            return;
        if (v.getVisibility() != isShow)
            v.setVisibility(isShow);
    }

    @Override
    public void onBackPressed() {
        if (mWebBackListener != null && mWebBackListener.onWebBackListener()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        isDestroy = true;
        dismissProgressDialog();
        super.onDestroy();
    }
}
