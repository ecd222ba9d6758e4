/*
 * DOCUMENT_MIME_TYPES is built by indexing the three family arrays, so reordering or shrinking any
 * of them changes that combined list as well.
 */
package com.vellaza.baselib.util;

import android.content.Context;

/**
 * Document MIME types the screens list as downloadable documents, and two small helpers.
 */
public class FileTypes {

    /**
     * Index 0 is the legacy binary type and index 1 the OpenXML one, the same order the other two
     * families use.
     */
    public static final String[] WORD_MIME_TYPES = {
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document"};

    public static final String[] EXCEL_MIME_TYPES = {
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};

    public static final String[] PPT_MIME_TYPES = {
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"};

    // pdf plus the word, excel and powerpoint types above
    public static final String[] DOCUMENT_MIME_TYPES = {
            "application/pdf",
            WORD_MIME_TYPES[0], WORD_MIME_TYPES[1],
            EXCEL_MIME_TYPES[0], EXCEL_MIME_TYPES[1],
            PPT_MIME_TYPES[0], PPT_MIME_TYPES[1]};

    /**
     * Divides by scaledDensity, which includes the user's font scale: at density 2 with font scale
     * 1.5, 30px gives 10sp.
     */
    public static float pxToSp(float px, Context context) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    // "in_transit" -> "In transit"
    public static String getStatusLabel(String status) {
        // An empty string also returns here, before substring(0, 1) could fail on it.
        if (status == null || status.isEmpty())
            return "";
        String label = status.replace('_', ' ');
        // Only the first character is upper-cased and underscores become spaces; the rest keeps
        // its case, so "OUT_OF_STOCK" stays "OUT OF STOCK".
        return label.substring(0, 1).toUpperCase() + label.substring(1);
    }
}
