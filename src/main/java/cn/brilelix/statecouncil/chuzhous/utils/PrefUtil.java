/*
 * Keeps a few app settings in one private SharedPreferences file, reached through a singleton that
 * is created on first use: a string identifier, an int that says whether images are shown, and the
 * app's cookies. Each save writes synchronously with commit. Each getter returns a default of an
 * empty string or 0 when its key was never written. Cookies go in as a list but come back as one
 * semicolon-joined string, so a caller that needs single cookies must split it.
 */
package cn.brilelix.statecouncil.chuzhous.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class PrefUtil {

    /**
     * Shared by the whole process, created by the first getInstance call and never cleared.
     */
    private static PrefUtil prefUtil = null;
    private SharedPreferences mSharePreference = null;
    private Context mContext = null;

    private PrefUtil(Context mContext) {
        this.mContext = mContext;
        mSharePreference = mContext.getSharedPreferences("xxt", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is kept; later calls ignore their argument and get the same
     * instance.
     */
    public static PrefUtil getInstance(Context context) {
        if (prefUtil == null) {
            prefUtil = new PrefUtil(context);
        }

        return prefUtil;
    }

    /**
     * 保存百度唯一标识码
     */
    public void saveBdChannelId(String bpUserId) {
        if (prefUtil != null) {
            // commit blocks until the value is written, so a getter called right afterwards sees
            // the new value.
            SharedPreferences.Editor editor = mSharePreference.edit();
            editor.putString("bpUserId", bpUserId);
            editor.commit();
        }
    }

    /**
     * 取出百度唯一标识码
     */
    public String getBdChannelId() {
        String bdChannelId = mSharePreference.getString("bpUserId", "");
        return bdChannelId;
    }

    /**
     * 保存列印时是否显示图片
     */
    public void saveIsShowImg(int isShowImg) {
        if (prefUtil != null) {
            SharedPreferences.Editor editor = mSharePreference.edit();
            editor.putInt("isShowImg", isShowImg);
            editor.commit();
        }
    }

    /**
     * 列印时是否显示图片
     */
    public int getIsShowImg() {
        // Returns 0 when the flag was never saved.
        int isShowImg = mSharePreference.getInt("isShowImg", 0);
        return isShowImg;
    }

    /**
     * 取出本应用的cookies
     */
    public String getCookies() {
        String cookies = mSharePreference.getString("cookies", "");
        return cookies;
    }

    /**
     * 储存本应用的cookies
     */
    public void saveCookies(List<String> cookies) {
        if (prefUtil != null) {
            // Joining happens before the edit; a null list is stored as an empty string.
            String liststr = list2String(cookies);
            SharedPreferences.Editor editor = mSharePreference.edit();
            editor.putString("cookies", liststr);
            editor.commit();
        }
    }

    /**
     * 将List类型转换成String类型
     */
    private String list2String(List<String> list) {
        // Example: ["a=1", "b=2"] becomes "a=1;b=2", and an empty list becomes "".
        StringBuilder strList = null;
        if (list == null) {
            return "";
        } else {
            strList = new StringBuilder();
            for (String cookie: list) {
                strList.append(cookie).append(";");
            }
            //去除末尾；号
            if (strList.length() > 0) {
                // The length check stops an empty list from reaching deleteCharAt(-1).
                strList.deleteCharAt(strList.length() - 1);
            }
            return strList.toString();
        }
    }
}
