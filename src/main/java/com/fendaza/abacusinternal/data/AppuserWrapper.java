/*
 * Pairs an Appuser with a separate integer user ID; the ID is fixed at construction and the
 * Appuser reference is returned as given.
 */
package com.fendaza.abacusinternal.data;

import com.vellaza.baselib.model.Appuser;

public class AppuserWrapper {
    private Appuser appuser;
    private final int userId;

    public AppuserWrapper(Appuser appuser, int userId) {
        this.appuser = appuser;
        this.userId = userId;
    }

    public Appuser getAppuser() {
        return appuser;
    }
    public int getUserId() {
        return userId;
    }
}
