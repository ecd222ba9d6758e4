/*
 * Wraps a single text string exposed through getText.
 */
package com.vellaza.baselib.model;

public class Sender {

    private String text;

    public String getText() {
        return text;
    }
}
