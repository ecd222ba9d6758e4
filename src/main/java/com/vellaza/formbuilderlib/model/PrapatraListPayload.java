/*
 * Carries a list of Prapatras together with a position and a total as one bundle fixed at
 * construction; the list reference is kept as given, so later changes to that list show through.
 */
package com.vellaza.formbuilderlib.model;

import com.vellaza.baselib.model.Prapatras;

import java.util.List;

public class PrapatraListPayload {

    private final List<Prapatras> prapatras;
    private final int position;
    private final int total;

    public PrapatraListPayload(List<Prapatras> prapatras, int position, int total) {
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
