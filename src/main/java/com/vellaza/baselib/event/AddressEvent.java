package com.vellaza.baselib.event;

/**
 * Posted by GetAddressWorker with the address found for a location.
 */
public class AddressEvent {
    private String address;
    private int itemId;
    private int position;

    public AddressEvent(String address, int itemId, int position) {
        this.address = address;
        this.itemId = itemId;
        this.position = position;
    }

    public String getAddress() {
        return address;
    }

    public int getPosition() {
        return position;
    }
}
