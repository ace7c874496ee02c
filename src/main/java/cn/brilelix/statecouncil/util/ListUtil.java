/*
 * Joins strings with a semicolon between each.
 */
package cn.brilelix.statecouncil.util;

import java.util.List;

public class ListUtil {

    public static String list2String(List<String> list) {
        if (list == null) {
            return "";
        } else {
            StringBuilder strList = new StringBuilder();
            for (String str : list) {
                strList.append(str);
                strList.append(";");
            }

            // Drops the trailing separator, so [a, b] builds "a;b;" and returns "a;b". An empty
            // list returns "".
            if (strList.length() > 0) {
                strList.deleteCharAt(strList.length() - 1);
            }

            return strList.toString();
        }
    }

}
