/* Stand-in for Flipkart Proteus 4.x (not served by the registry): holds only what the app calls. */
package com.flipkart.android.proteus.parser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

public class ParseHelper {

    /** "center", "left|center_vertical", ... (center, center_horizontal, center_vertical, left, right, top, bottom, start, end). */
    public static int parseGravity(String value) {
        int gravity = Gravity.NO_GRAVITY;
        for (String part : value.split("\\|")) {
            switch (part.trim()) {
                case "center": gravity |= Gravity.CENTER; break;
                case "center_horizontal": gravity |= Gravity.CENTER_HORIZONTAL; break;
                case "center_vertical": gravity |= Gravity.CENTER_VERTICAL; break;
                case "left": gravity |= Gravity.LEFT; break;
                case "right": gravity |= Gravity.RIGHT; break;
                case "top": gravity |= Gravity.TOP; break;
                case "bottom": gravity |= Gravity.BOTTOM; break;
                case "start": gravity |= Gravity.START; break;
                case "end": gravity |= Gravity.END; break;
                default: break;
            }
        }
        return gravity;
    }

    public static int parseInt(String value) {
        // A value that is not a whole number makes Integer.parseInt throw NumberFormatException
        // out of this stub, unlike Proteus's ParseHelper.parseInt, which catches it and returns 0.
        return Integer.parseInt(value.trim());
    }

    /** "start", "middle", "end", "marquee"; anything else gives null (no ellipsis). */
    public static TextUtils.TruncateAt parseEllipsize(String value) {
        switch (value) {
            case "start": return TextUtils.TruncateAt.START;
            case "middle": return TextUtils.TruncateAt.MIDDLE;
            case "end": return TextUtils.TruncateAt.END;
            case "marquee": return TextUtils.TruncateAt.MARQUEE;
            default: return null;
        }
    }

    /** "bold", "italic", "bold|italic"; anything else is normal. */
    public static int parseTextStyle(String value) {
        boolean bold = value.contains("bold");
        boolean italic = value.contains("italic");
        return bold && italic ? Typeface.BOLD_ITALIC : bold ? Typeface.BOLD : italic ? Typeface.ITALIC : Typeface.NORMAL;
    }

    public static boolean parseBoolean(String value) {
        return "true".equalsIgnoreCase(value.trim());
    }

    public static int parseColor(Context context, String value) {
        if (value.startsWith("@color/")) {
            return context.getResources().getColor(context.getResources().getIdentifier(value.substring(7), "color", context.getPackageName()), context.getTheme());
        }
        return Color.parseColor(value.trim());
    }

    public static float parseDimension(Context context, String value) {
        value = value.trim();
        if (value.equals("match_parent") || value.equals("fill_parent")) return ViewGroup.LayoutParams.MATCH_PARENT;
        if (value.equals("wrap_content")) return ViewGroup.LayoutParams.WRAP_CONTENT;
        int unit = TypedValue.COMPLEX_UNIT_PX;
        if (value.endsWith("dip")) { unit = TypedValue.COMPLEX_UNIT_DIP; value = value.substring(0, value.length() - 3); }
        else if (value.endsWith("dp")) { unit = TypedValue.COMPLEX_UNIT_DIP; value = value.substring(0, value.length() - 2); }
        else if (value.endsWith("sp")) { unit = TypedValue.COMPLEX_UNIT_SP; value = value.substring(0, value.length() - 2); }
        else if (value.endsWith("px")) { value = value.substring(0, value.length() - 2); }
        return TypedValue.applyDimension(unit, Float.parseFloat(value), context.getResources().getDisplayMetrics());
    }
}
