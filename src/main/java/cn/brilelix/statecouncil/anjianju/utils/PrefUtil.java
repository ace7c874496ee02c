/*
 * Process-wide wrapper over the private preferences file "xxt" that stores a push channel id, a
 * large-image display flag and login cookies. The first Context passed to getInstance fixes the
 * instance, and later contexts are ignored. Writes use commit, which saves synchronously on the
 * calling thread.
 */
package cn.brilelix.statecouncil.anjianju.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class PrefUtil {
    private SharedPreferences mSharePreference = null;
    private Context mContext = null;
    private static PrefUtil prefUtil = null;

    private PrefUtil(Context context) {
        mContext = context;
        mSharePreference = mContext.getSharedPreferences("xxt", Context.MODE_PRIVATE);
    }

    public static PrefUtil getInstance(Context context) {
        if (prefUtil == null) {
            prefUtil = new PrefUtil(context);
        }
        return prefUtil;
    }

    /**
     * 记录百度推送的ID
     */
    public void saveBdChannelId(String bpUserId) {
        if (prefUtil != null) {
            SharedPreferences.Editor editor = mSharePreference.edit();
            editor.putString("bpUserId", bpUserId);
            editor.commit();
        }
    }

    /**
     * 获得百度推送的ID
     */
    public String getBdChannelId() {
        // Returns an empty string when nothing has been saved.
        String bdChannelId = mSharePreference.getString("bpUserId", "");
        return bdChannelId;
    }

    /**
     * 记录是否显示大图模式
     */
    public void saveIsShowImg(int isShowImg) {
        if (prefUtil != null) {
            SharedPreferences.Editor editor = mSharePreference.edit();
            editor.putInt("isShowImg", isShowImg);
            editor.commit();
        }
    }

    /**
     * 获得是否显示大图模式
     */
    public int getIsShowImg() {
        // Defaults to 0 when the flag was never saved.
        int isShowImg = mSharePreference.getInt("isShowImg", 0);
        return isShowImg;
    }

    /**
     * 获得登录使用的cookies
     */
    public String getCookies() {
        String cookies = mSharePreference.getString("cookies", "");
        return cookies;
    }

    /**
     * 记录登录使用的cookies
     */
    public void saveCookies(List<String> cookies) {
        if (prefUtil != null) {
            // Cookies are stored as one string joined by semicolons, so getCookies returns that
            // joined form rather than a list.
            String liststr = list2String(cookies);
            SharedPreferences.Editor editor = mSharePreference.edit();
            editor.putString("cookies", liststr);
            editor.commit();
        }
    }

    /**
     * Joins entries with ";": ["a=1", "b=2"] becomes "a=1;b=2"; a null or empty list gives "", and
     * a null entry is written as "null".
     */
    private String list2String(List<String> list) {
        String result;
        if (list == null)
            result = "";
        else {
            StringBuilder strList = new StringBuilder();
            for (String str : list) {
                strList.append(str).append(";");
            }
            int length = strList.length();
            // Drops the trailing separator; the length check keeps an empty list from deleting at
            // index -1.
            if (length > 0)
                strList.deleteCharAt(length - 1);
            result = strList.toString();
        }
        return result;
    }
}
