/*
 * Holds one hashsequence string, exposed through a plain getter and setter.
 */
package com.vellaza.baselib.model;

public class HashSequenceModel {

    private String hashsequence;

    public String getHashsequence() {
        return hashsequence;
    }

    public void setHashsequence(String hashsequence) {
        this.hashsequence = hashsequence;
    }

}
