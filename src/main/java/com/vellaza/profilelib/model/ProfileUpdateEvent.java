/*
 * Immutable event holding the HTTP response code of a profile update, fixed at construction and
 * read through getResponseCode.
 */
package com.vellaza.profilelib.model;

public final class ProfileUpdateEvent {
    private final int responseCode;

    public final int getResponseCode() {
        return this.responseCode;
    }

    public ProfileUpdateEvent( int responseCode) {
        this.responseCode = responseCode;
    }
}
