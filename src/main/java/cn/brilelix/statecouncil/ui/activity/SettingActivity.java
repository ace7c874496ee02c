/*
 * Settings screen: setView loads the cache size, the stored font level and picture flag from
 * Prefs_, the version name and the current theme, and each control then writes its change back.
 * Theme radio changes go through switchTheme, which stores the theme and refreshes the UI, while
 * oldTheme, captured in setView, lets onBackPressed restart MainActivity_ in a new task when the
 * theme differs. The update check runs on a background thread, fetches a JSON version file, and
 * hands the result to UI-thread methods that show either an update dialog or a toast.
 */
package cn.brilelix.statecouncil.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.UpdateBean;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.ui.fragment.UpdateFragment;
import cn.brilelix.statecouncil.ui.fragment.UpdateFragment_;
import cn.brilelix.statecouncil.util.DataCleanManager;
import cn.brilelix.statecouncil.util.FontSize;
import cn.brilelix.statecouncil.util.Prefs_;

import com.bilibili.magicasakura.utils.ThemeUtils;
import com.google.gson.Gson;
import com.sunhua.administrator.switchtheme.ThemeHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseThemeActivity {

    @Pref
    Prefs_ myPrefs;
    @ViewById
    Toolbar toolbar;
    @ViewById(R.id.cacheSize)
    TextView tvCacheSize;
    @ViewById(R.id.textSizeLevel)
    TextView tvTextSizeLevel;
    @ViewById(R.id.versNum)
    TextView versNum;
    @ViewById(R.id.imgToggle)
    ToggleButton imgToggle;

    @ViewById(R.id.theme_switch)
    RadioGroup rgSwitchTheme;
    @ViewById(R.id.theme_red)
    RadioButton rbRedTheme;
    @ViewById(R.id.theme_green)
    RadioButton rbGreenTheme;
    @ViewById(R.id.theme_blue)
    RadioButton rbBlueTheme;

    /**
     * Current font level, set in setView from the stored ordinal and advanced by textSize().
     */
    private FontSize textSize;

    @AfterViews
    void setView() {
        setToolBar(toolbar, R.string.setting);

        // Size lookup may throw; on failure the cache label keeps its layout text.
        try {
            String cacheSize = DataCleanManager.getSize(getCacheDir());
            tvCacheSize.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The preference holds the ordinal written by textSize(); a stored value outside the
        // enum's range throws ArrayIndexOutOfBoundsException here.
        textSize = FontSize.values()[myPrefs.fontSize().get()];
        tvTextSizeLevel.setText(textSize.toString());

        versNum.setText(getPackageInfo().versionName);

        imgToggle.setChecked(myPrefs.showPicture().get());

        // Theme numbers 1, 2 and 3 map to red, green and blue; any other value leaves no button
        // checked.
        oldTheme = ThemeHelper.getTheme(this);
        switch (oldTheme) {
            case 1:
                rbRedTheme.setChecked(true);
                break;
            case 2:
                rbGreenTheme.setChecked(true);
                break;
            case 3:
                rbBlueTheme.setChecked(true);
                break;
        }

        // Attached only after the saved choice is checked, so restoring it does not trigger
        // switchTheme.
        rgSwitchTheme.setOnCheckedChangeListener(new MyCheckedChangeListener());

    }

    @CheckedChange(R.id.imgToggle)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // apply() saves the flag asynchronously without blocking the UI thread.
        myPrefs.edit().showPicture().put(isChecked).apply();
    }

    @Click(R.id.cleanCache)
    void cleanCache() {
        // The size is read again after clearing so the label shows what remains.
        DataCleanManager.cleanInternalCache(this);
        try {
            String cacheSize = DataCleanManager.getSize(getCacheDir());
            tvCacheSize.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click(R.id.textSize)
    void textSize() {
        textSize = textSize.next();
        // Storing the ordinal lets setView index FontSize.values() with it next time.
        myPrefs.edit().fontSize().put(textSize.ordinal()).apply();
        tvTextSizeLevel.setText(textSize.toString());
    }

    @Click(R.id.suggestion)
    void suggestion() {

    }

    /**
     * Maps each radio id to the same theme numbers 1 to 3 that setView uses to check a button.
     */
    class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.theme_red:
                    switchTheme(1);
                    break;
                case R.id.theme_green:
                    switchTheme(2);
                    break;
                case R.id.theme_blue:
                    switchTheme(3);
                    break;
            }
        }
    }

    /**
     * Theme number in effect when the screen opened; onBackPressed compares it with the stored
     * theme.
     */
    int oldTheme;

    private void switchTheme(int currentTheme) {
        // Returns when the theme is already stored; for example, picking red while theme 1 is set
        // does nothing.
        if (ThemeHelper.getTheme(this) == currentTheme) {
            return;
        }
        ThemeHelper.setTheme(this, currentTheme);

        ThemeUtils.refreshUI(this, new ThemeUtils.ExtraRefreshable() {
                    @Override
                    public void refreshGlobal(Activity activity) {
                        // On API 21 and above, recolors this task's recents entry with the new
                        // primary color; the null label and icon leave those parts at their
                        // defaults.
                        if (Build.VERSION.SDK_INT >= 21) {
                            final SettingActivity context = SettingActivity.this;
                            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, null,
                                    ThemeUtils.getThemeAttrColor(context, android.R.attr.colorPrimary));
                            setTaskDescription(taskDescription);
                        }

                    }

                    @Override
                    public void refreshSpecificView(View view) {

                    }
                }
        );

    }

    @Override
    public void onBackPressed() {
        // If the theme changed (for example, oldTheme 1 and now 3), the task is cleared and
        // MainActivity_ starts with a switchTheme extra so screens are rebuilt, then super
        // finishes this activity.
        if (oldTheme != ThemeHelper.getTheme(this)) {
            Intent intent = new Intent(SettingActivity.this, MainActivity_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("switchTheme", "switchTheme");
            startActivity(intent);
        }
        super.onBackPressed();
    }


    @Click(R.id.versUpdate)
    void versUpdate() {
        checkUpData();
    }

    @UiThread
    void showToast() {
        // Uses the application context so the toast does not hold a reference to the activity.
        Toast.makeText(getApplicationContext(), R.string.newVersion, Toast.LENGTH_SHORT).show();
    }

    @Background
    void checkUpData() {
        // @Background keeps this network call off the UI thread; a null response ends the check
        // with no message at all.
        String versinRes = NetHelper.getNoField("http://www.city-portal.example/apk/version.txt", App.mRetrofit);
        if (versinRes != null) {
            try {
                Gson gson = new Gson();
                UpdateBean updateBean = gson.fromJson(versinRes, UpdateBean.class);
                int currentVersionCode = getPackageInfo().versionCode;
                // An empty version string leaves the remote code at 0, which is never greater than
                // the installed code.
                int remotetVersionCode = 0;
                if (!"".equals(updateBean.getVersion())) {
                    remotetVersionCode = Integer.valueOf(updateBean.getVersion());
                }

                // Example: remote "20207" against installed 20206 with a non-empty apk path shows
                // the dialog; an equal or lower code, or an empty path, shows the newVersion
                // toast.
                if (remotetVersionCode > currentVersionCode && !TextUtils.isEmpty(updateBean.getApkPath())) {
                    showDialog(updateBean);

                } else {
                    showToast();
                }

            } catch (Exception e) {

                // Parse failures, including a non-numeric version string, also end in the toast.
                showToast();
            }
        }

    }

    @UiThread
    void showDialog(UpdateBean updateBean) {
        // The generated builder passes updateBean to the fragment, which is shown under
        // UpdateFragment.TAG.
        UpdateFragment updateFragment = UpdateFragment_.builder().updateBean(updateBean).build();
        updateFragment.show(getSupportFragmentManager(), UpdateFragment.TAG);
    }

    // 当前应用的版本信息
    private PackageInfo getPackageInfo() {
        // On NameNotFoundException this returns an empty PackageInfo, so callers read versionCode
        // 0 and a null versionName instead of throwing.
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }
}
