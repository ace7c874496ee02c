/*
 * Declares stored preference keys with their defaults. AndroidAnnotations generates the accessor
 * class, and the UNIQUE scope gives it its own preferences file.
 */
package cn.brilelix.statecouncil;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface MyPrefs {

    @DefaultString("John")
    String name();

    @DefaultInt(42)
    int age();

    /**
     * With no default annotation, this key reads as 0.
     */
    long lastUpdated();

    /**
     * 配置信息
     */
    @DefaultString("configeData")
    String configeData();

    /**
     * 互动交流配置信息
     */
    @DefaultString("interactConfigeData")
    String interactConfigeData();

    /**
     * 办事服务配置信息
     */
    @DefaultString("serviceConfigeData")
    String serviceConfigeData();

    /**
     * 当前App字体大小
     */
    @DefaultInt(0)
    int fontSize();

}
