/*
 * Groups four ScriptFont values, one per weight, into shared constant sets per script, which
 * AppLanguage constructors copy from. Only Latin has distinct files for all four weights. Every
 * other set repeats its regular font for light and medium and uses its bold font for bold.
 */
package com.vellaza.language.model;

public class ScriptFontSet {
    /**
     * AppLanguage.ENGLISH is built from this set; its medium slot holds the italic file as
     * declared in ScriptFont.
     */
    public static final ScriptFontSet latin = new ScriptFontSet(
            ScriptFont.SCRIPT_LATIN_LIGHT,
            ScriptFont.SCRIPT_LATIN_REGULAR,
            ScriptFont.SCRIPT_LATIN_MEDIUM,
            ScriptFont.SCRIPT_LATIN_BOLD
    );

    /**
     * Light and medium repeat the regular file because ScriptFont lists no other weights for this
     * script, so style codes 1, 2 and 3 all render the same.
     */
    public static final ScriptFontSet devanagari = new ScriptFontSet(
            ScriptFont.SCRIPT_DEVANAGARI_REGULAR,
            ScriptFont.SCRIPT_DEVANAGARI_REGULAR,
            ScriptFont.SCRIPT_DEVANAGARI_REGULAR,
            ScriptFont.SCRIPT_DEVANAGARI_BOLD
    );

    public static final ScriptFontSet bengali = new ScriptFontSet(
            ScriptFont.SCRIPT_BENGALI_REGULAR,
            ScriptFont.SCRIPT_BENGALI_REGULAR,
            ScriptFont.SCRIPT_BENGALI_REGULAR,
            ScriptFont.SCRIPT_BENGALI_BOLD
    );

    public static final ScriptFontSet kannada = new ScriptFontSet(
            ScriptFont.SCRIPT_KANNADA_REGULAR,
            ScriptFont.SCRIPT_KANNADA_REGULAR,
            ScriptFont.SCRIPT_KANNADA_REGULAR,
            ScriptFont.SCRIPT_KANNADA_BOLD
    );

    public static final ScriptFontSet malayalam = new ScriptFontSet(
            ScriptFont.SCRIPT_MALAYALAM_REGULAR,
            ScriptFont.SCRIPT_MALAYALAM_REGULAR,
            ScriptFont.SCRIPT_MALAYALAM_REGULAR,
            ScriptFont.SCRIPT_MALAYALAM_BOLD
    );

    public static final ScriptFontSet oriya = new ScriptFontSet(
            ScriptFont.SCRIPT_ORIYA_REGULAR,
            ScriptFont.SCRIPT_ORIYA_REGULAR,
            ScriptFont.SCRIPT_ORIYA_REGULAR,
            ScriptFont.SCRIPT_ORIYA_BOLD
    );

    public static final ScriptFontSet tamil = new ScriptFontSet(
            ScriptFont.SCRIPT_TAMIL_REGULAR,
            ScriptFont.SCRIPT_TAMIL_REGULAR,
            ScriptFont.SCRIPT_TAMIL_REGULAR,
            ScriptFont.SCRIPT_TAMIL_BOLD
    );

    public static final ScriptFontSet telugu = new ScriptFontSet(
            ScriptFont.SCRIPT_TELUGU_REGULAR,
            ScriptFont.SCRIPT_TELUGU_REGULAR,
            ScriptFont.SCRIPT_TELUGU_REGULAR,
            ScriptFont.SCRIPT_TELUGU_BOLD
    );

    public static final ScriptFontSet gujarati = new ScriptFontSet(
            ScriptFont.SCRIPT_GUJARATI_REGULAR,
            ScriptFont.SCRIPT_GUJARATI_REGULAR,
            ScriptFont.SCRIPT_GUJARATI_REGULAR,
            ScriptFont.SCRIPT_GUJARATI_BOLD
    );

    /**
     * Package-private fields that AppLanguage's constructor reads directly; the values are copied
     * there, so a later change here would not reach enum constants that already exist.
     */
    ScriptFont light;
    ScriptFont regular;
    ScriptFont medium;
    ScriptFont bold;

    /**
     * Arguments go in weight order light, regular, medium, bold; swapping them changes which style
     * code picks which file.
     */
    public ScriptFontSet(ScriptFont light, ScriptFont regular, ScriptFont medium, ScriptFont bold) {
        this.light = light;
        this.regular = regular;
        this.medium = medium;
        this.bold = bold;
    }

}
