/*
 * Bundles a Prapatras list with a position and a total, all set once in the constructor; its shape
 * matches PrapatraListPayload field for field.
 */
package com.vellaza.formbuilderlib.model;

import com.vellaza.baselib.model.Prapatras;

import java.util.List;

public class PrapatraListArgs {

    private final List<Prapatras> prapatras;
    private final int position;
    private final int total;

    public PrapatraListArgs(List<Prapatras> prapatras, int position, int total) {
        this.prapatras = prapatras;
        this.position = position;
        this.total = total;
    }

    public List<Prapatras> getPrapatras() {
        return prapatras;
    }

    public int getPosition() {
        return position;
    }

    public int getTotal() {
        return total;
    }
}
