/*
 * Settings screen that shows and changes cache size, text-size level, version name, an
 * image-display toggle and a three-way colour theme. Font size is persisted through myPrefs, the
 * image flag through PrefUtil and the theme through ThemeHelper. setView records the theme in
 * oldTheme, and onBackPressed compares against it to decide whether to relaunch MainActivity_. The
 * update check runs checkUpData on a background thread, parses the reply into UpdateBean and hands
 * off to showDialog on the UI thread. showProgressDialog then registers a progress handler and
 * starts the download, which may pause for a storage permission request that
 * onRequestPermissionsResult resumes using apkUrl.
 */
package cn.brilelix.statecouncil.chuzhous;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.brilelix.statecouncil.chuzhous.ui.TextSize;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseThemeActivity;
import cn.brilelix.statecouncil.chuzhous.update.DownloadProgressHandler;
import cn.brilelix.statecouncil.chuzhous.update.GetVersionCode;
import cn.brilelix.statecouncil.chuzhous.update.ProgressHelper;
import cn.brilelix.statecouncil.chuzhous.update.ToolUpdate;
import cn.brilelix.statecouncil.chuzhous.update.UpdateBean;
import cn.brilelix.statecouncil.chuzhous.utils.DataCleanManager;
import cn.brilelix.statecouncil.chuzhous.utils.PrefUtil;

import com.bilibili.magicasakura.utils.ThemeUtils;
import com.google.gson.Gson;
import com.sunhua.administrator.switchtheme.ThemeHelper;

import java.io.File;
import java.lang.ref.WeakReference;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_setting)
public class SettingActvity extends BaseThemeActivity {

    /**
     * Request code for the storage permission; onRequestPermissionsResult matches it to know it
     * should resume the APK download.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    @ViewById
    Toolbar toolbar;
    @ViewById(R.id.cacheSize)
    TextView tvCacheSize;
    @ViewById(R.id.textSizeLevel)
    TextView tvTextSizeLevel;
    @Pref
    MyPrefs_ myPrefs;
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
    @ViewById(R.id.versNum)
    TextView versNum;

    /**
     * Set in checkUpData once a newer version is found, because the permission callback carries no
     * URL and needs this to restart the download.
     */
    String apkUrl;
    private AlertDialog alertDialog;
    ProgressDialog progressDialog;
    /**
     * Target file of the APK download, assigned in downFile just before ToolUpdate.downFile writes
     * to it.
     */
    private String savePath;

    @AfterViews
    void setView() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        setTitle(getString(R.string.setting));

        // If measuring the cache fails, the stack trace is printed and the label keeps its layout
        // text.
        try {
            String cacheSize = DataCleanManager.getSize(getCacheDir());
            tvCacheSize.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The preference stores a TextSize ordinal and is used as an index into values(). For
        // example, a stored 2 selects the third constant. The stored value must be a valid
        // ordinal.
        App.sTextSize = TextSize.values()[myPrefs.fontSize().get()];
        tvTextSizeLevel.setText(App.sTextSize.toString());

        versNum.setText(GetVersionCode.getInstance().getCurrentVersionName(this));

        // The image flag is stored as an int, and only the value 1 turns the toggle on.
        imgToggle.setChecked(PrefUtil.getInstance(this).getIsShowImg() == 1);
        // Theme codes 1, 2 and 3 map to the red, green and blue buttons. Any other code leaves no
        // button checked.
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
        // The listener is attached only after the saved selection is restored, so the setChecked
        // calls above do not fire switchTheme.
        rgSwitchTheme.setOnCheckedChangeListener(new MyCheckedChangeListener());
    }

    /**
     * Writes 1 or 0, the same encoding setView reads back to set the toggle.
     */
    @CheckedChange(R.id.imgToggle)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            PrefUtil.getInstance(this).saveIsShowImg(1);
        } else {
            PrefUtil.getInstance(this).saveIsShowImg(0);
        }
    }


    @Click(R.id.btn_cleanCache)
    void cleanCache() {
        DataCleanManager.cleanInternalCache(this);
        // The size is measured again after cleaning so the label shows what remains in the cache
        // directory.
        try {
            String cacheSize = DataCleanManager.getSize(getCacheDir());
            tvCacheSize.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click(R.id.btn_textSize)
    void textSize() {
        // Advances to whatever TextSize.next() returns and stores its ordinal, the index that
        // setView reads back on the next open.
        App.sTextSize = App.sTextSize.next();
        myPrefs.edit().fontSize().put(App.sTextSize.ordinal()).apply();
        tvTextSizeLevel.setText(App.sTextSize.toString());
    }

    @Click(R.id.btn_suggestion)
    void suggestion() {

    }

    /**
     * Does nothing when the chosen code already equals the stored theme. Otherwise it saves the
     * new code, refreshes the UI through ThemeUtils and then calls setStausBar(255).
     */
    private void switchTheme(int currentTheme) {
        if (ThemeHelper.getTheme(this) != currentTheme) {
            ThemeHelper.setTheme(this, currentTheme);
            ThemeUtils.refreshUI(this, new ThemeUtils.ExtraRefreshable() {
                @Override
                public void refreshGlobal(Activity activity) {

                    // ActivityManager.TaskDescription needs API 21. It recolours this task's entry
                    // in the recents list with the new theme's colorPrimary.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        final ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, null,
                                ThemeUtils.getThemeAttrColor(SettingActvity.this, android.R.attr.colorPrimary));
                        setTaskDescription(taskDescription);
                    }
                }
                @Override
                public void refreshSpecificView(View view) {

                }
            });
            setStausBar(255);

        }

    }

    /**
     * Maps each radio button id to the same theme codes (1, 2, 3) that setView uses to check the
     * buttons.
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
     * Theme code read in setView. onBackPressed compares it with the current theme to tell whether
     * the user switched themes on this screen.
     */
    int oldTheme;

    @Override
    public void onBackPressed() {
        // Only when the theme changed, MainActivity_ is started with a "switchTheme" extra so it
        // is rebuilt in the new colours. super.onBackPressed then closes this screen either way.
        if (oldTheme != ThemeHelper.getTheme(this)) {
            Intent intent = new Intent(this, MainActivity_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("switchTheme","switchTheme");
            startActivity(intent);
        }

        super.onBackPressed();
    }


    @Click(R.id.btn_version)
    void versUpdate() {
        checkUpData();
    }

    @UiThread
    void showToast() {
        Toast.makeText(getApplicationContext(), R.string.newVersion, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on a background thread, so the remote version fetch never blocks the UI. A null reply
     * ends the check with no feedback. An empty version string leaves the remote code at 0, which
     * is never above a positive current code. For example, with current 5, a remote "6" plus a
     * non-empty apkPath opens the dialog, while a remote "5" shows the toast. Malformed JSON or a
     * non-numeric version or isForceUpdate lands in the catch and shows the toast.
     */
    @Background
    void checkUpData() {
        String versinRes = GetVersionCode.getInstance().getRemoteVersionCode();
        if (versinRes != null) {
            try {
                Gson gson = new Gson();
                UpdateBean updateBean = gson.fromJson(versinRes, UpdateBean.class);
                int currentVersionCode = GetVersionCode.getInstance().getCurrentVersionCode(this);
                int remotetVersionCode = 0;
                if (!"".equals(updateBean.getVersion())) {
                    remotetVersionCode = Integer.valueOf(updateBean.getVersion());
                }
                if (remotetVersionCode > currentVersionCode && !TextUtils.isEmpty(updateBean.getApkPath())) {
                    apkUrl = updateBean.getApkPath();
                    // isForceUpdate is parsed as an integer, and only 1 marks the update as
                    // forced, which removes the cancel button.
                    showDialog(Integer.valueOf(updateBean.getIsForceUpdate()) == 1, updateBean.getDesc(), updateBean.getApkPath());
                } else {
                    showToast();
                }
            } catch (Exception e) {
                showToast();
            }
        }
    }


    /**
     * Inflates the update_remind layout with the description text. Confirm dismisses the dialog
     * and starts the download. setCanceledOnTouchOutside(false) stops a stray tap outside the
     * dialog from closing it.
     */
    @UiThread
    void showDialog(boolean isForce, String updateDesp, final String apk) {
        View view = LayoutInflater.from(this).inflate(R.layout.update_remind, null);
        TextView updateContent = (TextView) view.findViewById(R.id.update_content);
        updateContent.setText(updateDesp);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showProgressDialog(apk);
                    }
                });
        if (!isForce) {//不是强制更新。显示取消防护
            builder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Shows a non-cancelable horizontal progress dialog. The handler is registered with
     * ProgressHelper before startDownLoadAPK, so progress from the first bytes reaches it.
     */
    private void showProgressDialog(String apk) {

        progressDialog = new ProgressDialog(this);
        // The first placeholder is the progress value and the second is the maximum, both in KB as
        // set in onProgress.
        progressDialog.setProgressNumberFormat("%1d KB/%2d KB");
        progressDialog.setTitle(getString(R.string.download));
        progressDialog.setMessage(getString(R.string.loading_please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();

        ProgressHelper.setProgressHandler(new DownloadProgressHandler() {
            @Override
            protected void onProgress(long bytesRead, long contentLength, boolean done) {

                // Byte counts are converted to KB by integer division. For example, contentLength
                // 2,560,000 gives a max of 2500, and bytesRead 1,024,000 gives progress 1000. When
                // done is true the dialog is dismissed.
                progressDialog.setMax((int) (contentLength / 1024));
                progressDialog.setProgress((int) (bytesRead / 1024));
                if (done) {
                    progressDialog.dismiss();
                }
            }
        });
        startDownLoadAPK(apk);
    }

    /**
     * On Android M and later without storage permission, this requests it and returns. The
     * download then resumes from onRequestPermissionsResult instead of here.
     */
    @Background
    void startDownLoadAPK(String apk) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                return;
            }
        }
        downFile(apk);
    }

    private void downFile(String apk) {
        // Uses a fixed file name in the external storage root. Any existing file is deleted first
        // so the new download does not land on top of an old one.
        savePath = Environment.getExternalStorageDirectory() + "/zfwz.apk";
        File file = new File(savePath);
        if (file.exists()) {
            file.delete();
        }

        // The activity is passed through a WeakReference, so the download does not keep a
        // destroyed activity from being garbage-collected.
        ToolUpdate.downFile(savePath, new WeakReference<>(this), apk);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the storage request is handled here; other codes go to the superclass. A grant
        // resumes the download with apkUrl, and a denial closes the progress dialog and shows a
        // toast.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downFile(apkUrl);
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Dismisses any open dialogs so they do not outlive the activity window they are attached to.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
