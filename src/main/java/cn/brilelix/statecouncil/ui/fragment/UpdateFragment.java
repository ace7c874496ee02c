/*
 * Dialog that shows an update's description and, on confirm, downloads the new APK while a
 * progress dialog tracks it. The UpdateBean arrives as a fragment argument. Confirm builds the
 * progress dialog, installs a progress handler on ProgressHelper, then starts the download on a
 * background thread. On API 23 and up the download waits for the storage write permission, and the
 * permission result either resumes it or closes the progress dialog. Cancel tells the optional
 * UpdateListener before closing.
 */
package cn.brilelix.statecouncil.ui.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.UpdateBean;
import cn.brilelix.statecouncil.libs.update.DownLoadHelper;
import cn.brilelix.statecouncil.libs.update.DownloadProgressHandler;
import cn.brilelix.statecouncil.libs.update.ProgressHelper;
import cn.brilelix.statecouncil.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public class UpdateFragment extends DialogFragment {
    public static final String TAG = UpdateFragment.class.getName();

    @FragmentArg
    UpdateBean updateBean;

    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    private UpdateListener mUpdateListener;

    /**
     * Created on confirm; the progress callback, the permission-denied path and onDestroy all
     * dismiss it.
     */
    private ProgressDialog progressDialog;

    @ViewById
    TextView updateDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        View view = inflater.inflate(R.layout.fragment_update, (ViewGroup) window.findViewById(android.R.id.content), false);
        // Alpha 220 of 255 gives a mostly opaque white window; the width fills the screen and the
        // height follows the content.
        window.setBackgroundDrawable(new ColorDrawable(Color.argb(220, 255, 255, 255)));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return view;
    }

    @AfterViews
    void setViews() {
        // Tapping outside cannot close the dialog, so it ends only through cancel or a finished
        // download.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setTitle("更新详情");
        if (updateBean != null) {
            updateDesc.setText(updateBean.getDesc());
        }
    }

    @Click
    void confirm(View v) {
        showProgressDialog();
    }

    @Click
    void cancel(View v) {
        // The listener is optional; without one, cancel just dismisses the dialog.
        if (mUpdateListener != null) mUpdateListener.onCancelUpdateListener();
        getDialog().dismiss();
    }

    public void setUpdateListener(UpdateListener updateListener) {
        mUpdateListener = updateListener;
    }

    public interface UpdateListener {
        public void onCancelUpdateListener();
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        // Both figures are in KB because onProgress divides byte counts by 1024.
        progressDialog.setProgressNumberFormat("%1d KB/%2d KB");
        progressDialog.setTitle(getString(R.string.download));
        progressDialog.setMessage(getString(R.string.loading_please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The handler is installed before the download starts, so it is in place for the first
        // progress report.
        ProgressHelper.setProgressHandler(new DownloadProgressHandler() {
            @Override
            protected void onProgress(long bytesRead, long contentLength, boolean done) {
                // For example, contentLength 2,097,152 and bytesRead 524,288 give a max of 2048
                // and progress of 512; when done, both the progress dialog and the update dialog
                // close.
                progressDialog.setMax((int) (contentLength / 1024));
                progressDialog.setProgress((int) (bytesRead / 1024));
                if (done) {
                    progressDialog.dismiss();
                    getDialog().dismiss();
                }
            }
        });
        startDownLoadAPK();
    }

    @Background
    void startDownLoadAPK() {
        // Runs on a background thread. Below API 23 the permission is granted at install, so the
        // download starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // No explanation needed, we can request the permission.
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                // Requested through the fragment so the answer comes back to
                // onRequestPermissionsResult here, which then calls downFile itself; the progress
                // dialog stays open in the meantime.
                return;
            }
        }

        downFile();
    }

    private void downFile() {
        // The APK always goes to the same path at the root of external storage, so an earlier
        // download there is deleted first.
        String savePath = Environment.getExternalStorageDirectory() + "/zfwz" + ".apk";

        File file = new File(savePath);
        if (file.exists()) {
            file.delete();
        }

        // The activity is passed through a WeakReference so the download does not keep it alive.
        DownLoadHelper.downFile(savePath, new WeakReference<>(getActivity()), updateBean.getApkPath());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    downFile();
                } else {
                    // The progress dialog was already shown on confirm, so a refusal must close it
                    // here; the update dialog itself stays open.
                    progressDialog.dismiss();
                    ToastUtils.showShort(getActivity(), "Permission Denied");
                }
                return;
            }
            default:
                // Other request codes are not this fragment's and go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when confirm was never tapped; dismissing here keeps the progress window from
        // outliving the fragment.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
