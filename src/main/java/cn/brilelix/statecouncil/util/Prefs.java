package cn.brilelix.statecouncil.util;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * UNIQUE scope stores these values in one file named after the interface, "Prefs", as Prefs_
 * shows.
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface Prefs {
    @DefaultString("")
    String fixedData();

    @DefaultString("")
    String interactData();

    @DefaultString("")
    String cookies();

    @DefaultString("")
    String bdChannelId();

    /**
     * Zero is the stored default, which is not one of the FontSize percentage values.
     */
    @DefaultInt(0)
    int fontSize();

    @DefaultBoolean(true)
    boolean showPicture();
}
