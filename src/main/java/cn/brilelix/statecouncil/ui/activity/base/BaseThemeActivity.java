package cn.brilelix.statecouncil.ui.activity.base;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sunhua.administrator.switchtheme.ThemeHelper;

/**
 * 类名：BaseThemeActivity 带主题色标题栏的 Activity 基类
 */
public abstract class BaseThemeActivity extends BaseActivity {

    // 标题在布局自己的 TextView 里时用：标题栏不显示标题
    public void setToolBar(Toolbar toolbar) {
        setToolBar(toolbar, null);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public void setToolBar(Toolbar toolbar, int titleRes) {
        setToolBar(toolbar, getString(titleRes));
    }

    // 主题色标题栏，返回箭头同返回键
    public void setToolBar(Toolbar toolbar, String title) {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, ThemeHelper.getCurrentThemeColor(this)));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
