package com.pgyersdk.update;

import android.app.Activity;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

// Stands in for Pgyer's UpdateManagerListener: reads the version of an update answer; downloads nothing.
public abstract class UpdateManagerListener {

    public abstract void onNoUpdateAvailable();

    public abstract void onUpdateAvailable(String result);

    public static AppBean getAppBeanFromString(String result) {
        AppBean appBean = new AppBean();
        try {
            appBean.setVersionName(new JSONObject(result).getJSONObject("data").optString("versionName"));
        } catch (JSONException e) {
            // an answer without data has no version
        }
        return appBean;
    }

    public static void startDownloadTask(Activity activity, String downloadUrl) {
    }
}
