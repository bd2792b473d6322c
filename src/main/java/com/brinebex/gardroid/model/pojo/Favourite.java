/*
 * Links a stored plant key and type code to the Plant object loaded for it. Ordering delegates
 * entirely to Plant.compareTo, so it follows whatever language is current when sorting.
 */
package com.brinebex.gardroid.model.pojo;

/**
 * A plant marked as favourite, stored by its key and plant type. The plant itself and the months
 * left before it can be started are filled in after loading. Favourites sort by plant name.
 */
public class Favourite implements Comparable<Favourite> {

    /** Key of the plant, see Plant.getKey() */
    private String id;
    private int plantType;
    private Plant plant;
    private int monthsBeforeStart;

    public Favourite() {
    }

    public Favourite(Plant plant) {
        // Copies the key and type from the given plant so the three always agree at construction;
        // plant must not be null, and monthsBeforeStart stays 0 until set.
        this.id = plant.getKey();
        this.plantType = plant.getPlantType();
        this.plant = plant;
    }

    @Override
    public int compareTo(Favourite favourite) {
        // Both favourites need a plant set, and each plant needs texts for the current language,
        // or this throws NullPointerException.
        return plant.compareTo(favourite.plant);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPlantType() {
        return plantType;
    }

    public void setPlantType(int plantType) {
        this.plantType = plantType;
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public int getMonthsBeforeStart() {
        return monthsBeforeStart;
    }

    public void setMonthsBeforeStart(int monthsBeforeStart) {
        this.monthsBeforeStart = monthsBeforeStart;
    }
}
