/*
 * Holds the fixed content of one about-screen row: an int image, a title, a description and the
 * type that picks the tap action.
 */
package com.brinebex.gardroid.model.pojo;

/**
 * A row of the about screen. type tells which action a tap runs.
 */
public class About {

    private final int image;
    private final String title;
    private final String description;
    /**
     * Each field is set once in the constructor; the class has no setters.
     */
    private final int type;

    public About(int image, String title, String description, int type) {
        this.image = image;
        this.title = title;
        this.description = description;
        this.type = type;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }
}
