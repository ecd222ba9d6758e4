/*
 * Lists the languages the app supports, each pairing a locale code, a string resource id, a key
 * name and four font weights copied from a ScriptFontSet. fromLocale maps a stored locale string
 * back to a constant.
 */
package com.vellaza.language.model;

import com.vellaza.language.R;

public enum AppLanguage {

    ENGLISH("en",R.string.language_english,"English", ScriptFontSet.latin);

    private final String locale;
    private final int resource;
    private final ScriptFont light;
    private final ScriptFont regular;
    private final ScriptFont medium;
    private final ScriptFont bold;
    private final String languageKey;

    /**
     * The weights are copied out of the set, so each getter returns a ScriptFont directly.
     */
    AppLanguage(String locale, int resource, String languageKey, ScriptFontSet scriptFontSet) {
        this.locale = locale;
        this.resource = resource;
        this.languageKey=languageKey;
        this.light = scriptFontSet.light;
        this.regular = scriptFontSet.regular;
        this.medium = scriptFontSet.medium;
        this.bold = scriptFontSet.bold;
    }

    /**
     * Matching ignores case, so "EN" finds ENGLISH; a null or unmatched string falls back to
     * ENGLISH instead of returning null.
     */
    public static AppLanguage fromLocale(String localeString) {
        for (AppLanguage language : AppLanguage.values()) {
            if (language.locale.equalsIgnoreCase(localeString)) {
                return language;
            }
        }
        return AppLanguage.ENGLISH;
    }

    public String getLocale() {
        return locale;
    }

    public int getResource() {
        return resource;
    }

    public ScriptFont getLight() {
        return light;
    }

    public ScriptFont getRegular() {
        return regular;
    }

    public ScriptFont getMedium() {
        return medium;
    }

    public ScriptFont getBold() {
        return bold;
    }

    public String getLanguageKey() {
        return languageKey;
    }
}
