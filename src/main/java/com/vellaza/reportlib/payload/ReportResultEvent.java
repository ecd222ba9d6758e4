package com.vellaza.reportlib.payload;

public final class ReportResultEvent {
    private final int id;
    private String jobId;

    public final int getId() {
        return this.id;
    }


    public ReportResultEvent( int id,  String job_id) {
        this.id = id;
        jobId = job_id;
    }
}
