/*
 * Declares the app's stored settings for AndroidAnnotations, with a default given per entry. The
 * settings are cached data strings, cookies, a channel id, the font size and a show-pictures flag.
 */
package cn.brilelix.statecouncil.util;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * UNIQUE scope means one preferences file for the whole app, opened by name in Prefs_.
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
     * A FontSize ordinal, not one of its percentage values; the default is NORMAL's.
     */
    @DefaultInt(1)
    int fontSize();

    @DefaultBoolean(true)
    boolean showPicture();
}
