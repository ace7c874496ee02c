/*
 * Wraps one SharedPreferences file, opened in private mode, behind a lazily created shared
 * instance. Each save method writes one key with commit, and each getter returns a default when
 * its key is missing. Cookies are flattened into one semicolon-joined string and come back
 * unsplit.
 */
package cn.brilelix.statecouncil.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class PrefUtil {
    private static PrefUtil prefUtil = null;
    private SharedPreferences mSharePreference = null;
    private Context mContext = null;

    private PrefUtil(Context mContext) {
        this.mContext = mContext;
        mSharePreference = mContext.getSharedPreferences("xxt", 0);
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored.
     */
    public static PrefUtil getInstance(Context context) {
        if (prefUtil == null) {
            prefUtil = new PrefUtil(context);
        }

        return prefUtil;
    }

    public void saveBdChannelId(String bpUserId) {
        if (prefUtil != null) {
            SharedPreferences.Editor editor = mSharePreference.edit();
            editor.putString("bpUserId", bpUserId);
            // commit writes synchronously before returning, unlike apply.
            editor.commit();
        }
    }

    public String getBdChannelId() {
        // Returns an empty string when no id has been saved.
        String bpUserId = mSharePreference.getString("bpUserId", "");
        return bpUserId;
    }

    public void saveIsShowImg(int isShowImg) {
        if (prefUtil != null) {
            SharedPreferences.Editor editor = mSharePreference.edit();
            editor.putInt("isShowImg", isShowImg);
            editor.commit();
        }
    }

    public int getIsShowImg() {
        // Returns 0 when nothing has been saved.
        int isShowImg = mSharePreference.getInt("isShowImg", 0);
        return isShowImg;
    }

    public String getCookies() {
        String cookies = mSharePreference.getString("cookies", "");
        return cookies;
    }

    public void saveCookies(List<String> cookies) {
        if (prefUtil != null) {
            String liststr = list2String(cookies);
            SharedPreferences.Editor editor = mSharePreference.edit();
            editor.putString("cookies", liststr);
            editor.commit();
        }
    }

    /**
     * Joins with ";": ["a=1","b=2"] becomes "a=1;b=2", and a null or empty list gives an empty
     * string.
     */
    private String list2String(List<String> list) {
        String str;
        if (null == list) {
            str = "";
        } else {
            StringBuilder ret = new StringBuilder();
            for (String s : list) {
                ret.append(s);
                ret.append(";");
            }
            // Drops the separator added after the last entry; the length check skips empty lists.
            if (ret.length() > 0) {
                ret.deleteCharAt(ret.length() - 1);
            }
            str = ret.toString();
        }

        return str;
    }
}
