/*
 * Screen that exercises the Pgyer SDK through buttons: default and custom update checks, a
 * deliberate crash, a caught-exception report, shake, dialog and full-screen feedback, feedback
 * colour styling, and unregistering. onCreate registers crash reporting, sets a feedback parameter
 * and the shake threshold, and wires the ten buttons to onClick, which dispatches on the view id.
 * On API 23+ it also asks for storage permission. onResume and onPause register and unregister the
 * shake listener, so shake feedback runs only while the screen is in front.
 */
package zenlavex.sun.brilelix.com.pgy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pgyersdk.activity.FeedbackActivity;
import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyFeedback;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.views.PgyerDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PgyTestActivity extends Activity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pgy_test);
        PgyCrashManager.register(this);  //注册用于异常检测
        PgyFeedback.getInstance().setMoreParam("tao", "PgyFeedbackShakeManager"); //设置反馈界面更多参数
        PgyFeedbackShakeManager.setShakingThreshold(1000);//设置摇一摇的加速度

        // Must follow setContentView, since init finds the buttons with findViewById, which would
        // return null and make setOnClickListener throw.
        init();
        // checkSelfPermission and requestPermissions exist only from API 23, where storage access
        // is granted at runtime; older devices skip this block.
        if (Build.VERSION.SDK_INT >= 23) {
            // Only the read permission is checked; when it is missing, read and write are
            // requested in two separate calls, each with its own request code.
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSIONS);

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    private void init() {
        Button btnCheckUpdate=(Button)findViewById(R.id.btnCheckUpdate);
        btnCheckUpdate.setOnClickListener(this);
        Button btnCheckUpdateCustom=(Button)findViewById(R.id.btnCheckUpdateCustom);
        btnCheckUpdateCustom.setOnClickListener(this);
        Button btnCrashReport=(Button)findViewById(R.id.btnCrashReport);
        btnCrashReport.setOnClickListener(this);
        Button btnExceptionReport=(Button)findViewById(R.id.btnExceptionReport);
        btnExceptionReport.setOnClickListener(this);
        Button btnOpenFeedbackDialog=(Button)findViewById(R.id.btnOpenFeedbackDialog);
        btnOpenFeedbackDialog.setOnClickListener(this);
        Button btnOpenFeedbackActivity=(Button)findViewById(R.id.btnOpenFeedbackActivity);
        btnOpenFeedbackActivity.setOnClickListener(this);
        Button btnShowFeedbackDialog=(Button)findViewById(R.id.btnShowFeedbackDialog);
        btnShowFeedbackDialog.setOnClickListener(this);
        Button btnShowFeedbackActivity=(Button)findViewById(R.id.btnShowFeedbackActivity);
        btnShowFeedbackActivity.setOnClickListener(this);
        Button btnDialogCustom=(Button)findViewById(R.id.btnDialogCustom);
        btnDialogCustom.setOnClickListener(this);
        Button b=(Button)findViewById(R.id.unRegister);
        b.setOnClickListener(this);
    }
    /**
     * Throws on the main thread with no catch, so the app crashes and the crash manager registered
     * in onCreate can capture it.
     */
    private void testCrashReport() {
        //Demo only

        throw new RuntimeException("这是一个测试bug!");
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCheckUpdate) {             //应用内更新检测
            PgyUpdateManager.register(PgyTestActivity.this);//自动检测新版本

        } else if (id == R.id.btnCheckUpdateCustom) {//应用内更新检查，自定义提示
            PgyUpdateManager.register(PgyTestActivity.this,
                    new UpdateManagerListener() {

                        @Override
                        public void onUpdateAvailable(final String result) {
                            // Parses the result only to show its version name; the JSON is read
                            // again on confirm to get the download URL.
                            final AppBean appBean =getAppBeanFromString(result);

                            new AlertDialog.Builder(PgyTestActivity.this)
                                    .setTitle("更新")
                                    .setMessage("最新版本是" + appBean.getVersionName())
                                    .setNegativeButton(
                                            "确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Downloads only when code is "0", reading
                                                    // data.downloadURL. For example,
                                                    // {"code":"0","data":{"downloadURL":"..."}} starts a
                                                    // download, while code "1" does nothing. A missing
                                                    // key or bad JSON is only printed, and the dialog
                                                    // closes.
                                                    try {
                                                        JSONObject jsonData=new JSONObject(result);
                                                        String code=jsonData.getString("code");
                                                        if("0".equals(code)){
                                                            JSONObject json=jsonData.getJSONObject("data");
                                                            String downurl=json.getString("downloadURL");
                                                            startDownloadTask(
                                                                    PgyTestActivity.this,
                                                                    downurl);
                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                            }).show();

                        }

                        @Override
                        public void onNoUpdateAvailable() {
                            Toast.makeText(getApplicationContext(), "没有更新", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else if (id == R.id.btnCrashReport) {      //Crash上报测试
            testCrashReport();

        } else if (id == R.id.btnExceptionReport) {  //手动上报异常信息
            try {
                // Integer division by zero throws ArithmeticException, which is caught and sent as
                // a handled report, so the app keeps running.
                int b = 6 / 0;
            } catch (Exception e) {
                //上报catch的异常信息
                PgyCrashManager.reportCaughtException(this, e);
            }
        } else if (id == R.id.btnOpenFeedbackDialog) { //打开意见回馈-弹窗
            //设置为默认的摇一摇触发的方式
            PgyFeedbackShakeManager.unregister();
            // Unregistering first drops the registration made in onResume before registering in
            // the one-argument mode; the next onResume restores the two-argument false mode.
            PgyFeedbackShakeManager.register(PgyTestActivity.this);
        } else if (id == R.id.btnOpenFeedbackActivity) { //摇一摇触发意见回馈
            //设置摇一摇的摇动阈值
            PgyFeedbackShakeManager.setShakingThreshold(1000);
            //设置摇一摇触发回馈界面
            PgyFeedbackShakeManager.unregister();
            // Static flag set before registering, so a shake-opened feedback screen comes up
            // non-immersive.
            FeedbackActivity.setBarImmersive(false);
            PgyFeedbackShakeManager.register(PgyTestActivity.this, false);
        } else if (id == R.id.btnShowFeedbackDialog) { //弹出意见回馈- 弹窗
            // onCreate and the full-screen branch also set the "tao" key on the object returned by
            // getInstance().
            PgyFeedback.getInstance().setMoreParam("tao", "Dialog"); //设置反馈界面更多参数
            PgyFeedback.getInstance().setMoreParam("99", "value"); //设置反馈界面更多参数
            PgyFeedback.getInstance().showDialog(PgyTestActivity.this);
        } else if (id == R.id.btnShowFeedbackActivity) {//打开意见回馈-全屏
            //显示状态栏
            FeedbackActivity.setBarImmersive(true);
            PgyFeedback.getInstance().setMoreParam("tao", "value"); //设置反馈界面更多参数
            PgyFeedback.getInstance().showActivity(this);//显示沉浸式Activity
        } else if (id == R.id.btnDialogCustom) {//自定义意见回馈的弹窗样式
            // These static style setters change nothing on screen now; they apply to feedback
            // dialogs and screens opened afterwards, hence the prompt to open one.
            PgyerDialog.setDialogTitleBackgroundColor("#00ff00"); //反馈对话框标题背景颜色
            PgyerDialog.setDialogTitleTextColor("#ffffff"); //反馈对话框字体颜色

            FeedbackActivity.setBarBackgroundColor("#00ff00"); // 标题栏背景色
            FeedbackActivity.setBarButtonPressedColor("#00ff00"); // 标题栏按钮按压效果色
            FeedbackActivity.setColorPickerBackgroundColor("#00ff00"); // 图片编辑器选色器背景色

            Toast.makeText(this, "请打开反馈对话框查看效果", Toast.LENGTH_SHORT).show();
            new AlertDialog.Builder(this).setMessage("设置成功").show();

        } else if (id == R.id.unRegister) {
            // Stops update checks and crash reporting; the shake listener stays under onPause and
            // onResume.
            PgyUpdateManager.unregister();
            PgyCrashManager.unregister();
        }
    }

    @Override
    protected void onPause() {
        // Paired with the registration in onResume, so shake detection stops whenever the screen
        // is paused.
        PgyFeedbackShakeManager.unregister();
        super.onPause();
    }

    @Override
    protected void onResume() {
        PgyFeedbackShakeManager.register(PgyTestActivity.this, false);
        super.onResume();
    }


    /**
     * Distinct codes let onRequestPermissionsResult tell the read and write requests apart.
     */
    private static final int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSIONS = 1;
    private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 2;

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // This case has no break and its loop does nothing, so write results fall through into
            // the read case and get the same toasts.
            case REQUEST_CODE_WRITE_EXTERNAL_STORAGE:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    }
                }
            case REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSIONS:
                // One toast per permission: a granted write request shows 允许读写存储！, while a
                // cancelled request arrives with empty arrays and shows nothing.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(PgyTestActivity.this, "允许读写存储！", Toast.LENGTH_SHORT).show();
                    } else {

                        Toast.makeText(PgyTestActivity.this, "未允许读写存储！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:

                // Request codes this screen did not issue go to the framework.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
