/*
 * Describes who wrote an item as Gson reads it: is_me maps to the me flag, and author_type keeps
 * the JSON key as its field name.
 */
package com.vellaza.baselib.model.task_model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Author implements Serializable {

    private String author_type;
    private String name;
    @SerializedName("is_me")
    private boolean me;

    public String getAuthor_type() {
        return author_type;
    }

    public String getName() {
        return name;
    }

    public boolean isMe() {
        return me;
    }
}
