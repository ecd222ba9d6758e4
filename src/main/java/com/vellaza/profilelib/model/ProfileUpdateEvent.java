/*
 * Immutable event holding a single position value, fixed at construction and read through
 * getPosition.
 */
package com.vellaza.profilelib.model;

public final class ProfileUpdateEvent {
    private final int position;

    public final int getPosition() {
        return this.position;
    }

    public ProfileUpdateEvent( int position) {
        this.position = position;
    }
}
