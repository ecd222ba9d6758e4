/*
 * Wraps one MyReportItem in the field report, with getter and setter.
 */
package com.vellaza.baselib.model;

public class MyReport {

    private MyReportItem report;

    public MyReportItem getReport() {
        return report;
    }

    public void setReport(MyReportItem report) {
        this.report = report;
    }

}
