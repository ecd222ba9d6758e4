/*
 * Reports whether a string is a non-empty email address; null or empty input returns false before
 * the pattern runs.
 */
package com.fendaza.abacusinternal.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class ValidationUtils {

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
