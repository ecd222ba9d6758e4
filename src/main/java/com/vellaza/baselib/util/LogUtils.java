/*
 * Builds length-limited log tags carrying a fixed 10-character prefix, and writes info-level logs
 * only while the shared enabled switch is on.
 */
package com.vellaza.baselib.util;

import android.util.Log;

/**
 * This is a util class created to commit different types of log.
 *
 */

public class LogUtils {

    public static boolean enabled = true;

    private static final int PREFIX_LENGTH = 10;

    /**
     * Android log tags are limited to 23 characters on older releases. Tags longer than 13 are cut
     * to their first 12, so a 20-character tag becomes 22 characters with the prefix. A null tag
     * throws.
     */
    public static String prefixTag(String tag) {
        if (tag.length() > 23 - PREFIX_LENGTH)
            return "forbinary_" + tag.substring(0, 23 - PREFIX_LENGTH - 1);
        else {
            return "forbinary_" + tag;
        }
    }

    public static String classTag(Class cls) {
        return prefixTag(cls.getSimpleName());
    }

    /**
     * Setting enabled to false silences both info methods for the whole process.
     */
    public static void logInfo(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void logInfoWithThrowable(String tag, String message, Throwable exception) {
        if (enabled) {
            Log.i(tag, message, exception);
        }
    }

}
