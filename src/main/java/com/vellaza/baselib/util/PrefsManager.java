/*
 * Reads and writes flags, strings and login details in one private preferences file. A single
 * editor is created in the constructor and reused by every write. Each setter commits
 * synchronously before returning, and commit's boolean result is ignored. Boolean getters default
 * to false, except getFlagDefaultTrue, and string getters default to null.
 */
package com.vellaza.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Wrapper around the app's shared preferences
 *
 */
public class PrefsManager {

    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * 0 is the value of Context.MODE_PRIVATE, so only this app can read the file.
     */
    int mode = 0;

    public PrefsManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("forbinary", mode);
        this.editor = prefs.edit();
    }

    public void setWaitingForSms(boolean isWaitingForSms) {
        editor.putBoolean("isWaitingForSms", isWaitingForSms);
        editor.commit();
    }

    public void setProfileFirstTime(boolean value) {
        editor.putBoolean("is_profile_first_time", value);
        editor.commit();
    }

    public void setOwner(boolean value) {
        editor.putBoolean("is_owner", value);
        editor.commit();
    }

    public boolean isOwner() {
        return prefs.getBoolean("is_owner", false);
    }


    public boolean isProfileFirstTime() {
        return prefs.getBoolean("is_profile_first_time", false);
    }

    /**
     * Both values are written in one commit, so they are stored together.
     */
    public void setLanguage(boolean isLanguageSet, String languageValue) {
        editor.putBoolean("isLanguageSet", isLanguageSet);
        editor.putString("languageValue", languageValue);
        editor.commit();
    }

    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns true for keys never written, unlike getFlag, which returns false.
     */
    public boolean getFlagDefaultTrue(String key) {
        return prefs.getBoolean(key, true);
    }

    public boolean isLanguageSet() {
        return prefs.getBoolean("isLanguageSet", false);
    }

    public String getLanguage() {
        return prefs.getString("languageValue", null);
    }

    public void setMobileNumber(String mobileNumber) {
        editor.putString("mobileNumber", mobileNumber);
        editor.commit();
    }

    public void saveFlag(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getFlag(String key) {
        return prefs.getBoolean(key, false);
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void setName(String name) {
        editor.putString("name", name);
        editor.commit();
    }

    public String getName() {
        return prefs.getString("name", null);
    }

    public String getMobileNumber() {
        return prefs.getString("mobileNumber", null);
    }

    public String getAuthKey() {
        return prefs.getString("authKey", null);
    }

    /**
     * Writes the auth key, name, mobile number and logged-in flag in a single commit. The name and
     * mobile number keys are the same ones setName and setMobileNumber use.
     */
    public void saveLogin(String authKey, String mobileNumber, String name) {
        editor.putString("authKey", authKey);
        editor.putString("name", name);
        editor.putString("mobileNumber", mobileNumber);
        editor.putBoolean("isLoggedIn", true);
        editor.commit();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("isLoggedIn", false);
    }

    /**
     * Removes every key in the file, including the login data and all flags, not just user info.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    /**
     * Always holds both keys, with a null value for any that was never saved.
     */
    public HashMap<String, String> getUserInfo() {
        HashMap<String, String> userInfo = new HashMap<>();
        userInfo.put("name", prefs.getString("name", null));
        userInfo.put("mobileNumber", prefs.getString("mobileNumber", null));
        return userInfo;
    }
}
