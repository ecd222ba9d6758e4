/*
 * Immutable event pairing a fetched AppuserInfo with an int index supplied by the sender. Both
 * values are set once in the constructor and never change.
 */
package com.vellaza.profilelib.model;

import com.vellaza.baselib.model.AppuserInfo;

public final class ProfileFetchEvent {
    private final AppuserInfo user;
    private final int index;

    public final AppuserInfo getUser() {
        return this.user;
    }

    public final int getIndex() {
        return this.index;
    }

    public ProfileFetchEvent(AppuserInfo user, int index) {
        this.user = user;
        this.index = index;
    }
}
