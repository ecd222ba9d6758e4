/*
 * Lists the bundled font files by script and weight. Each constant holds a file name, which
 * getFullPath turns into an asset path under the fonts folder.
 */
package com.vellaza.language.model;

public enum ScriptFont {
    SCRIPT_LATIN_LIGHT("Lato-Light.ttf"),
    SCRIPT_LATIN_REGULAR("Lato-Regular.ttf"),
    /**
     * The medium Latin weight points at the italic Lato file, so medium text renders in italics.
     */
    SCRIPT_LATIN_MEDIUM("Lato-Italic.ttf"),
    SCRIPT_LATIN_BOLD("Lato-Bold.ttf"),

    /**
     * Non-Latin scripts list only regular and bold files; ScriptFontSet reuses regular for their
     * light and medium weights.
     */
    SCRIPT_DEVANAGARI_REGULAR("NotoSansDevanagari-Regular.ttf"),
    SCRIPT_DEVANAGARI_BOLD("NotoSansDevanagari-Bold.ttf"),

    SCRIPT_BENGALI_REGULAR("NotoSansBengali-Regular.ttf"),
    SCRIPT_BENGALI_BOLD("NotoSansBengali-Bold.ttf") ,

    SCRIPT_GUJARATI_REGULAR("NotoSansGujarati-Regular.ttf"),
    SCRIPT_GUJARATI_BOLD("NotoSansGujarati-Bold.ttf"),

    SCRIPT_KANNADA_REGULAR("NotoSansKannada-Regular.ttf"),
    SCRIPT_KANNADA_BOLD("NotoSansKannada-Bold.ttf"),

    SCRIPT_MALAYALAM_REGULAR("NotoSansMalayalam-Regular.ttf"),
    SCRIPT_MALAYALAM_BOLD("NotoSansMalayalam-Bold.ttf"),

    SCRIPT_ORIYA_REGULAR("NotoSansOriya-Regular.ttf"),
    SCRIPT_ORIYA_BOLD("NotoSansOriya-Bold.ttf"),

    SCRIPT_TAMIL_REGULAR("NotoSansTamil-Regular.ttf"),
    SCRIPT_TAMIL_BOLD("NotoSansTamil-Bold.ttf"),

    SCRIPT_TELUGU_REGULAR("NotoSansTelugu-Regular.ttf"),
    SCRIPT_TELUGU_BOLD("NotoSansTelugu-Bold.ttf");

    String path;

    ScriptFont(String path) {
        this.path = path;
    }

    /**
     * Example: SCRIPT_TAMIL_BOLD yields fonts/NotoSansTamil-Bold.ttf, the path FontUtils passes to
     * the asset manager.
     */
    public String getFullPath() {
        return  "fonts/" + path;
    }
}
