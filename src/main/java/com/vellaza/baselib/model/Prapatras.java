/*
 * Describes an entry with an id, a name and a submission time; of its fields, only the draft flag
 * can be changed after the object is created.
 */
package com.vellaza.baselib.model;

public class Prapatras {

    private int id;
    private String name;
    private String submitted_at;
    private boolean draft;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubmitted_at() {
        return submitted_at;
    }

    public boolean isDraft() {
        return draft;
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }

    /**
     * Equality looks only at id. Two entries with id 7 but different names or draft flags are
     * therefore equal, and hashCode returns id so that hash-based collections agree with equals.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Prapatras && ((Prapatras) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
