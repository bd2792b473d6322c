/*
 * Read-only quote and author; with no setters, a Saying made with the empty constructor keeps both
 * null.
 */
package com.brinebex.gardroid.model.pojo;

/**
 * A gardening quote and its author, shown on the home screen.
 */
public class Saying {

    private String saying;
    private String author;

    public Saying() {
    }

    public String getSaying() {
        return saying;
    }

    public String getAuthor() {
        return author;
    }
}
