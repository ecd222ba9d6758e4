/*
 * Wraps a single Comment, exposed through a getter and setter; it starts null.
 */
package com.vellaza.baselib.model;

public class PostComment {

    Comment comment;

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
