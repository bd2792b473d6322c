/*
 * Adds a row id and the source custom plant's key to Companion's target fields, so one object
 * holds both ends of a stored link.
 */
package com.brinebex.gardroid.model.pojo;

/**
 * A companion link stored locally, going out from a custom plant (its id as a string).
 */
public class CustomCompanion extends Companion {

    private long id;
    private String fromCustomPlant;

    public CustomCompanion() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFromCustomPlant() {
        return fromCustomPlant;
    }

    public void setFromCustomPlant(String fromCustomPlant) {
        this.fromCustomPlant = fromCustomPlant;
    }
}
