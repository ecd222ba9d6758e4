/*
 * Event that stores a report id and a job id supplied at construction.
 */
package com.vellaza.reportlib.payload;

public final class ReportSuccessEvent {
    private final int reportId;
    private String jobId;
    public ReportSuccessEvent(int reportId, String job_id) {
        this.reportId = reportId;
        jobId = job_id;
    }
}
