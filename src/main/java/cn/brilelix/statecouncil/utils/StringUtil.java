/*
 * Static string helpers: treating empty, null or "null" as absent, trimming one trailing symbol,
 * spotting duplicate entries, and changing the case of the first letter.
 */
package cn.brilelix.statecouncil.utils;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class StringUtil {
    /**
     * 判断一个字符串是否为空或者等于"null"
     *
     * @return 是否为空的Boolean值
     */
    public static boolean isNull(String str) {
        if (TextUtils.isEmpty(str) || "null".equals(str)) {
            return true;
        }
        return false;
    }

    /**
     * 字符串以指定符号结尾时删除最后一个字符
     *
     * @param str       需要删除的字符串
     * @param strSymbol 最后要删除的符号
     * @return 删除好的字符串
     */
    public static String removeLastElemnet(String str, String strSymbol) {
        // Only one character is cut: "abc;;" with ";" becomes "abc;".
        if (str.length() > 0 && str.endsWith(strSymbol)) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * 判断一个字符串数组是否有重复的字符串
     *
     * @return true 为空或者无重复， false 为不空且有重复
     */
    public static boolean checkRepeat(String[] str) {
        boolean result = false;
        Set<String> set = new HashSet<String>();

        for (String s : str) {
            set.add(s);
        }

        // The set merges duplicates, so {"a","b","a"} gives size 2 against length 3 and returns
        // false; an empty array returns true.
        if (set.size() == str.length) {
            result = true;
        }

        return result;
    }

    /**
     * 首字母转小写
     */
    public static String toLowerCaseFirstOne(String s) {
        // charAt(0) throws on an empty string; a first character that is not a letter goes through
        // toLowerCase unchanged.
        if (Character.isLowerCase(s.charAt(0))) {
            return s;
        } else {
            return (new StringBuilder()).append(Character.toLowerCase(s.charAt(0))).append(s.substring(1)).toString();
        }
    }

    /**
     * 首字母转大写
     */
    public static String toUpperCaseFirstOne(String s) {
        // Mirrors the lower-case version: "abc" becomes "Abc", and "Abc" is returned as is.
        if (Character.isUpperCase(s.charAt(0))) {
            return s;
        } else {
            return (new StringBuilder()).append(Character.toUpperCase(s.charAt(0))).append(s.substring(1)).toString();
        }
    }


}
