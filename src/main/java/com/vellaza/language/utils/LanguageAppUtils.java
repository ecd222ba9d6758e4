package com.vellaza.language.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.vellaza.language.model.AppLanguage;

import java.util.Locale;

/**
 * A helper class to manage language application instance
 */
public class LanguageAppUtils {

    /**
     * Apply locale to resources
     *
     * @param language {@link AppLanguage}
     */
    private static void applyLocale(AppLanguage language) {
        if (language == null) {
            Log.e("LanguageAppUtils", "Null locale provided");
            return;
        }
        final Locale locale = new Locale(language.getLocale());
        Locale.setDefault(locale);

        final Resources resources = ContextHolder.getContext().getResources();
        final Configuration configuration = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Apply locale to context
     *
     * @param language {@link AppLanguage}
     * @param context  {@link Context}
     */
    private static void applyLocaleToContext(AppLanguage language, Context context) {

        final Locale locale = new Locale(language.getLocale());
        Locale.setDefault(locale);

        final Resources resources = context.getResources();
        final Configuration configuration = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Set language
     *
     * @param language {@link AppLanguage}
     * @param context  {@link Context}
     */
    public static void setLanguage(AppLanguage language, Context context) {
        if (language == null) {
            Log.e("LanguageAppUtils", "Null locale provided");
            return;
        }
        PreferenceStore.putString("key_app_language", language.getLocale());
        applyLocale(language);
        applyLocaleToContext(language, context);
    }

    /**
     * Apply save language to system resources
     */
    public static void applySavedLanguage() {
        final AppLanguage language = AppLanguage.fromLocale(PreferenceStore.getString("key_app_language"));
        applyLocale(language);
    }

    /**
     * Apply locale to context while attaching base context
     *
     * @param context {@link Context}
     */
    public static void applySavedLanguage(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        final AppLanguage language = AppLanguage.fromLocale(PreferenceStore.getString("key_app_language"));
        applyLocaleToContext(language, context);
    }

    /**
     * Get the language currently set
     *
     * @return {@link AppLanguage}
     */
    public static AppLanguage getSavedLanguage() {
        return AppLanguage.fromLocale(PreferenceStore.getString("key_app_language"));
    }
}
