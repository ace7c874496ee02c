package cn.brilelix.statecouncil.baidupush.receiver;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 推送用的小工具
 */
public class Utils {

    // manifest 里 application 的 meta-data 值，没有时为 null
    public static String getMetaValue(Context context, String metaKey) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
