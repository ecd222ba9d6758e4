/*
 * Holds one process-wide Context set by the first init call, and restyles a Toolbar's title.
 * getContext throws until init has run, so init must come before PreferenceStore or
 * LanguageAppUtils read the context. setToolbarFont reaches the toolbar's private title view by
 * reflection and applies a typeface from FontUtils.
 */
package com.vellaza.language.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.vellaza.language.model.FontUtils;
import com.vellaza.language.model.ScriptFont;

import java.lang.reflect.Field;

public class ContextHolder {

    private static ContextHolder instance;
    private Context context;

    private ContextHolder(Context context) {
        this.context = context;
    }

    /**
     * Later calls are ignored, so the first Context passed is kept for the whole process;
     * synchronized keeps two threads from both creating an instance.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ContextHolder(context);
        }
    }

    public static Context getContext() {
        if (instance != null) {
            return instance.context;
        }
        throw new RuntimeException("Utility class not initialized");
    }

    public static void setToolbarFont(Toolbar toolbar) {
        // regular weight of the saved language
        setToolbarFont(toolbar, FontUtils.getFontForStyle(2));
    }

    public static void setToolbarFont(Toolbar toolbar, ScriptFont path) {

        TextView toolbarTitle = null;
        if (toolbar == null) {
            Log.e("Lang__Utils", "Toolbar is null");
            return;
        }
        if (TextUtils.isEmpty(toolbar.getTitle())) {
            toolbar.setTitle("");
        }
        try {
            // the title view is a private field of the toolbar
            final Field titleTextViewField = toolbar.getClass().getDeclaredField("mTitleTextView");
            titleTextViewField.setAccessible(true);
            // getDeclaredField looks only at the runtime class, so on a Toolbar subclass the field
            // is not found; the exception is then only logged and the title font stays as it was.
            toolbarTitle = (TextView) titleTextViewField.get(toolbar);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (toolbarTitle != null) {
            // A typeface is loaded from assets on every call, using the toolbar's own context.
            toolbarTitle.setTypeface(FontUtils.loadTypeface(toolbar.getContext(), path));
        }
    }

}
