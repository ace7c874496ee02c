package cn.brilelix.statecouncil.util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小与清除缓存（设置页使用）
 */
public class DataCleanManager {

    // 文件或目录的大小，如 "1.5MB"
    public static String getSize(File file) {
        double size = getFolderSize(file);
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return new DecimalFormat("0.##").format(size) + units[i];
    }

    // 清除应用内部缓存目录下的所有文件
    public static void cleanInternalCache(Context context) {
        deleteFiles(context.getCacheDir());
    }

    private static long getFolderSize(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }

    private static void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteFiles(f);
            f.delete();
        }
    }
}
