/*
 * One read-only comment with author, date and text; it is Serializable so MyReportItem can write
 * its comment list into a Parcel.
 */
package com.vellaza.baselib.model;

import com.vellaza.baselib.model.task_model.Author;

import java.io.Serializable;
import java.util.Date;

public class Comments implements Serializable {

    private Author author;
    private Date date;
    private String text;

    public Author getAuthor() {
        return author;
    }

    public Date getDate() {
        return date;
    }

    public String getText() {
        return text;
    }
}
