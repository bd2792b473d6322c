/*
 * Holds a plant id and a type code as a value with matching equality and hashing, so two requests
 * for the same plant compare equal.
 */
package com.brinebex.gardroid.plant.detail;

public class PlantRequest {

    private String plantId;
    private int plantType;

    public PlantRequest(String plantId, int plantType) {
        this.plantId = plantId;
        this.plantType = plantType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlantRequest that = (PlantRequest) o;
        // A null id is never equal to anything except the same instance, even another request with
        // a null id and the same type.
        return plantType == that.plantType &&
                plantId != null && plantId.equals(that.plantId);
    }

    @Override
    public int hashCode() {
        // A null id hashes as 0; for example, type 2 then gives 31*0+2 = 2.
        int result = plantId != null ? plantId.hashCode() : 0;
        result = 31 * result + plantType;
        return result;
    }

    public String getPlantId() {
        return plantId;
    }

    public int getPlantType() {
        return plantType;
    }
}
