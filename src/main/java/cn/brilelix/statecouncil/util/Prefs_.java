/*
 * Gives typed access to the "Prefs" SharedPreferences file that matches the Prefs interface. Each
 * reader method returns a field bound to one key and its default. edit() returns a chained editor
 * whose methods bind the same keys for writing. Key names and defaults here must stay in step with
 * the Prefs declarations.
 */
package cn.brilelix.statecouncil.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class Prefs_ extends SharedPreferencesHelper {

    public Prefs_(Context context) {
        // MODE_PRIVATE limits the file to this app.
        super(context.getSharedPreferences("Prefs", Context.MODE_PRIVATE));
    }

    public StringPrefField fixedData() {
        return stringField("fixedData", "");
    }

    public StringPrefField interactData() {
        return stringField("interactData", "");
    }

    public StringPrefField cookies() {
        return stringField("cookies", "");
    }

    public StringPrefField bdChannelId() { return stringField("bdChannelId", ""); }

    public IntPrefField fontSize() {
        // The default of 1 must agree with the one declared in Prefs.
        return intField("fontSize", 1);
    }

    public BooleanPrefField showPicture() {
        return booleanField("showPicture", true);
    }

    /**
     * Each call builds a new editor over the same preferences, and its writes take effect once
     * apply() is called on it.
     */
    public PrefsEditor_ edit() {
        return new PrefsEditor_(getSharedPreferences());
    }

    /**
     * The self-typed generic lets each field's put return this editor, so writes chain, as in
     * edit().fontSize().put(2).apply().
     */
    public static final class PrefsEditor_ extends EditorHelper<PrefsEditor_> {

        /**
         * Package-private, so editors are obtained only through edit().
         */
        PrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<PrefsEditor_> fixedData() {
            return stringField("fixedData");
        }

        public StringPrefEditorField<PrefsEditor_> interactData() {
            return stringField("interactData");
        }

        public StringPrefEditorField<PrefsEditor_> cookies() {
            return stringField("cookies");
        }

        public StringPrefEditorField<PrefsEditor_> bdChannelId() {
            return stringField("bdChannelId");
        }

        public IntPrefEditorField<PrefsEditor_> fontSize() {
            return intField("fontSize");
        }

        public BooleanPrefEditorField<PrefsEditor_> showPicture() {
            return booleanField("showPicture");
        }
    }
}
