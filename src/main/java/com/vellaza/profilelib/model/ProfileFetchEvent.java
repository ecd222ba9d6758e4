/*
 * Immutable event pairing a fetched AppuserInfo with the HTTP response code of the fetch. Both
 * values are set once in the constructor and never change.
 */
package com.vellaza.profilelib.model;

import com.vellaza.baselib.model.AppuserInfo;

public final class ProfileFetchEvent {
    private final AppuserInfo user;
    private final int responseCode;

    public final AppuserInfo getUser() {
        return this.user;
    }

    public final int getResponseCode() {
        return this.responseCode;
    }

    public ProfileFetchEvent(AppuserInfo user, int responseCode) {
        this.user = user;
        this.responseCode = responseCode;
    }
}
