/*
 * Wraps a single DocumentList under the key document, as held in Banner's list.
 */
package com.vellaza.baselib.model;

public class Document {

    private DocumentList document;

    public DocumentList getDocument() {
        return document;
    }

    public void setDocument(DocumentList document) {
        this.document = document;
    }

}
