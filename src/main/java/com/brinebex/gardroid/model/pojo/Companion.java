/*
 * Holds a plant link as one nullable string field per plant kind, with getters and setters only;
 * which field is set tells the kind of the linked plant.
 */
package com.brinebex.gardroid.model.pojo;

/**
 * A link from a plant to a companion (or foe) plant. Exactly one of the to-fields holds the key
 * of the linked plant, the field matching its kind.
 */
public class Companion {

    /**
     * All five fields start null; the no-argument constructor sets none of them.
     */
    private String toVegetable;
    private String toHerb;
    private String toFruit;
    private String toFlower;
    /**
     * Set when the linked plant is a custom plant, whose key is its row id as text.
     */
    private String toCustomPlant;

    public Companion() {
    }

    public String getToVegetable() {
        return toVegetable;
    }

    public void setToVegetable(String toVegetable) {
        this.toVegetable = toVegetable;
    }

    public String getToHerb() {
        return toHerb;
    }

    public void setToHerb(String toHerb) {
        this.toHerb = toHerb;
    }

    public String getToFruit() {
        return toFruit;
    }

    public void setToFruit(String toFruit) {
        this.toFruit = toFruit;
    }

    public String getToFlower() {
        return toFlower;
    }

    public void setToFlower(String toFlower) {
        this.toFlower = toFlower;
    }

    public String getToCustomPlant() {
        return toCustomPlant;
    }

    public void setToCustomPlant(String toCustomPlant) {
        this.toCustomPlant = toCustomPlant;
    }
}
