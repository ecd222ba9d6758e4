/*
 * Lazily opens one private SharedPreferences file through ContextHolder's context and offers
 * static string reads and writes against it.
 */
package com.vellaza.language.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Utility class to manage shared preferences easily
 */

public class PreferenceStore {

    private static PreferenceStore instance;
    private SharedPreferences preferences;

    private PreferenceStore() {
        // Needs ContextHolder.init to have run first, otherwise getContext throws and no store is
        // created.
        preferences = ContextHolder.getContext().getSharedPreferences("weather_preferences", Context.MODE_PRIVATE);
    }

    private static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    public static boolean putString(String key, String value) {
        final SharedPreferences.Editor editor = getInstance().preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded, and putString
        // passes that result back.
        return editor.commit();
    }

    public static String getString(String key) {
        // A missing key gives null, which AppLanguage.fromLocale turns into ENGLISH.
        return getInstance().preferences.getString(key, null);
    }
}
