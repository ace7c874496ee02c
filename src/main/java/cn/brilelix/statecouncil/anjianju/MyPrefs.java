/*
 * Declares typed shared-preference keys; AndroidAnnotations generates a MyPrefs_ class whose
 * accessors return each annotated default until a value is written. UNIQUE scope means one
 * preference file for the whole app.
 */
package cn.brilelix.statecouncil.anjianju;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface MyPrefs {

    @DefaultString("John")
    String name();

    @DefaultInt(42)
    int age();

    @DefaultInt(0)
    int fontSize();

    @DefaultString("configeData")
    String configeData();

    @DefaultString("interactConfigeData")
    String interactConfigeData();

    @DefaultString("serviceConfigeData")
    String serviceConfigeData();

    long lastUpdated();
}
