/*
 * Static helpers that read and write ints and booleans in the default SharedPreferences for the
 * given context. PREF_NAME and MODE are declared here, but these methods use the default
 * preferences file rather than a file named by them. Writes use commit, so they finish before the
 * method returns.
 */
package com.zenratia.electricdrum.pad;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesValue {

    public static final String PREF_NAME = "MConnect";
    public static final int MODE = Context.MODE_PRIVATE;

    public final static String ITEM_KEY = "ITEM_ID";
    public final static String ITEM_NAME_KEY = "ITEM_NAME";

    public static void setSelectItem(final String key, final int value, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // commit writes synchronously, so a getSelectItem call right after sees the new value.
        editor.commit();
    }

    public static int getSelectItem(final String key, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when the key has never been stored.
        return preferences.getInt(key, 0);
    }

    public static void setBoolean(final String key, final Boolean value, Context context) {
        try {

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

            SharedPreferences.Editor editor = preferences.edit();
            // A null Boolean fails when unboxed here; the catch below prints that and nothing is
            // stored.
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    public static boolean getBoolean(final String key, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false when the key has never been stored.
        return preferences.getBoolean(key, false);
    }

}
