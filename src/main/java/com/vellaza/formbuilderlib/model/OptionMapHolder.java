/*
 * Holds a prapatra id together with a map from Integer keys to answer strings; only the id has a
 * getter.
 */
package com.vellaza.formbuilderlib.model;

import java.util.Map;

public class OptionMapHolder {

    private Map<Integer, String> answers;

    private final int prapatraId;
    public OptionMapHolder(int prapatraId, Map<Integer, String> answers) {
        this.answers = answers;
        this.prapatraId = prapatraId;
    }

    public int getPrapatraId() {
        return prapatraId;
    }

}
