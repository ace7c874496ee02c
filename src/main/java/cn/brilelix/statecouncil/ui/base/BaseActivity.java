package cn.brilelix.statecouncil.ui.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 旧版 Activity 基类：当前版的基类加上旧版调用的成员
 */
public abstract class BaseActivity extends cn.brilelix.statecouncil.ui.activity.base.BaseActivity {
    /** 防止连点打开两个页面，回到本页时清掉 */
    protected boolean isItemClick;

    // keys 与 values 一一对应，每个值以它自己的类型放入
    public void openActivity(Class<?> pClass, String[] keys, Object[] values) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        openActivity(pClass, map);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isItemClick = false;
    }
}
