/*
 * Wraps a single Fileobject in the field upload, which stays null until setUpload is called.
 */
package com.vellaza.baselib.model;

public class Upload {
    private Fileobject upload;

    public Fileobject getUpload() {
        return upload;
    }

    public void setUpload(Fileobject upload) {
        this.upload = upload;
    }
}
