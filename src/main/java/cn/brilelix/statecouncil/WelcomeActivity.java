package cn.brilelix.statecouncil;

import android.os.Bundle;

import cn.brilelix.statecouncil.ui.base.BaseActivity;

import org.androidannotations.annotations.EActivity;

/**
 * 启动页：直接进入主页
 */
@EActivity
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openActivity(MainActivity_.class);
        finish();
    }
}
