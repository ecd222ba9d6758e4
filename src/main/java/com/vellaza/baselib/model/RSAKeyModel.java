/*
 * Holds a key string together with redirect and cancel URLs, all exposed read-only through
 * getters.
 */
package com.vellaza.baselib.model;

public class RSAKeyModel {

    private String key;
    private String redirect_url;
    private String cancel_url;

    public String getKey() {
        return key;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public String getCancel_url() {
        return cancel_url;
    }
}
