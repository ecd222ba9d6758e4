/*
 * Posted by UploadAttachmentWorker when a form submission ends: the HTTP status and the id the
 * server gave the submission (-1 when there is none).
 */
package com.vellaza.formbuilderlib.model;

public class SubmitFormEvent {

    private final int statusCode;
    private final int submissionId;

    public SubmitFormEvent(int statusCode, int submissionId) {
        this.statusCode = statusCode;
        this.submissionId = submissionId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getSubmissionId() {
        return submissionId;
    }
}
