/*
 * Picks a font for a numeric style code from the saved app language, and turns a ScriptFont into a
 * Typeface loaded from the app's assets.
 */
package com.vellaza.language.model;

import android.content.Context;
import android.graphics.Typeface;

import com.vellaza.language.utils.LanguageAppUtils;

public class FontUtils {

    public static ScriptFont getFontForStyle(int fontStyle) {
        final AppLanguage appLanguage = LanguageAppUtils.getSavedLanguage();

        // Codes 1 to 4 map to light, regular, medium and bold; any other code, e.g. 0, gets the
        // Latin regular font whatever the language.
        switch (fontStyle) {
            case 1:
                return appLanguage.getLight();
            case 2:
                return appLanguage.getRegular();
            case 3:
                return appLanguage.getMedium();
            case 4:
                return appLanguage.getBold();
            default:
        }
        return ScriptFont.SCRIPT_LATIN_REGULAR;
    }

    public static Typeface loadTypeface(Context context, ScriptFont path) {
        // The asset is loaded anew on each call; no caching happens here.
        return Typeface.createFromAsset(context.getAssets(), path.getFullPath());
    }



}
