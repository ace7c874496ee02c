/*
 * Maps one of four Chinese interaction labels to its class code; any other label, including null,
 * falls back to "do_consult".
 */
package com.brilelix.sun.appconfigure;

public class InteractConfiure {

    public static String getClassCode(String name) {
        if("我要咨询".equals(name)) {
            return "do_consult";
        } else if ("我要投诉".equals(name)) {
            return "do_complain";
        } else if ("我要建议".equals(name)) {
            return "do_suggest";
        } else if ("我要举报".equals(name)) {
            return "do_report";
        }
        return "do_consult"; // 默认为咨询
    }
}
