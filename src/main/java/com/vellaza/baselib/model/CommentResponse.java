/*
 * Wraps the JSON array under the key comments as a list of Comments; the list is null when the key
 * is missing.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentResponse {

    @SerializedName("comments")
    private List<Comments> commentsList;

    public List<Comments> getCommentsList() {
        return commentsList;
    }
}
