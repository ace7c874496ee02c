package cn.brilelix.statecouncil.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.UpdateBean;
import cn.brilelix.statecouncil.data.server.RootCategoryServer;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.ui.fragment.MainFragment;
import cn.brilelix.statecouncil.ui.fragment.MainFragment_;
import cn.brilelix.statecouncil.ui.fragment.NavFragment;
import cn.brilelix.statecouncil.ui.fragment.NavFragment_;
import cn.brilelix.statecouncil.ui.fragment.UpdateFragment;
import cn.brilelix.statecouncil.ui.fragment.UpdateFragment_;
import cn.brilelix.statecouncil.util.Loger;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.brilelix.sun.appconfigure.Constants;
import com.google.gson.Gson;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 主activity：标题栏、侧滑菜单（NavFragment）、container 里的 MainFragment（底部标签）；
 * 启动时开启推送并检查更新
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends BaseThemeActivity implements UpdateFragment.UpdateListener {

    @ViewById
    Toolbar toolbar;
    @ViewById(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    // 首页各栏目共用一个，在任何 Fragment 之前创建，onDestroy 关闭
    private RootCategoryServer rootCategoryServer = new RootCategoryServer();
    private UpdateBean updateBean;

    public RootCategoryServer getRootCategoryServer() {
        return rootCategoryServer;
    }

    @AfterViews
    void setViews() {
        setToolBar(toolbar, R.string.app_name);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        if (getSupportFragmentManager().findFragmentByTag(MainFragment.TAG) == null) {
            showFragment(R.id.container, new MainFragment_(), MainFragment.TAG);
            showFragment(R.id.nav_view, new NavFragment_(), NavFragment.TAG);
        }
        // 换主题后重启本页时带这个值，侧滑菜单重新打开
        if ("switchTheme".equals(getIntent().getStringExtra("switchTheme"))) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
        startBdPush();
        checkUpdate();
    }

    // 推送的 api key 在 manifest 的 meta-data "api_key"
    private void startBdPush() {
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, metaData.getString("api_key"));
        } catch (PackageManager.NameNotFoundException e) {
            Loger.e("push start fail-->>" + e.getMessage());
        }
    }

    @Background
    void checkUpdate() {
        String servData = NetHelper.getNoField(Constants.update, App.mRetrofit);
        if (TextUtils.isEmpty(servData)) {
            return;
        }
        try {
            UpdateBean bean = new Gson().fromJson(servData, UpdateBean.class);
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if (Integer.valueOf(bean.getVersion()) > versionCode && !TextUtils.isEmpty(bean.getApkPath())) {
                showUpdate(bean);
            }
        } catch (Exception e) {
            // 版本号不是整数（如 1.0.2）时不提示更新
            Loger.e("check update fail-->>" + e.getMessage());
        }
    }

    @UiThread
    void showUpdate(UpdateBean bean) {
        updateBean = bean;
        UpdateFragment updateFragment = UpdateFragment_.builder().updateBean(bean).build();
        updateFragment.setUpdateListener(this);
        updateFragment.show(getSupportFragmentManager(), UpdateFragment.TAG);
    }

    // 强制更新时不更新就退出
    @Override
    public void onCancelUpdateListener() {
        if ("1".equals(updateBean.getIsForceUpdate())) {
            finish();
        }
    }

    // 返回：先关侧滑菜单，再退栏目编辑，再网页后退，最后退出
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        rootCategoryServer.closeRealm();
        super.onDestroy();
    }
}
