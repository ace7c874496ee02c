/*
 * Typed preference keys with default values, turned by AndroidAnnotations into a generated
 * accessor; Scope.UNIQUE keeps them in one app-wide preferences file.
 */
package cn.brilelix.statecouncil.chuzhous;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface MyPrefs {


    @DefaultString("configeData")
    String configeData();

    @DefaultInt(0)
    int fontSize();

    //Cache cache for the data

    long lastUpdated();


    //Sample sample

    @DefaultString("John")
    String name();

    @DefaultInt(42)
    int age();

    @DefaultString("interactConfigeData")
    String interactConfigeData();

    @DefaultString("serviceConfigeData")
    String serviceConfigeData();



}
