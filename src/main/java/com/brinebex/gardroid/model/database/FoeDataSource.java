/*
 * Exposes the foe table through the shared link logic in LinkDataSource. The constructor points
 * the base at the foe table, newLink supplies the CustomFoe objects its queries fill, and each
 * public method forwards to one base method.
 */
package com.brinebex.gardroid.model.database;

import com.brinebex.gardroid.model.pojo.Companion;
import com.brinebex.gardroid.model.pojo.CustomFoe;
import com.brinebex.gardroid.model.pojo.CustomPlant;

import java.util.List;

import javax.inject.Inject;

/**
 * The foes chosen for custom plants.
 */
public class FoeDataSource extends LinkDataSource<CustomFoe> {

    @Inject
    public FoeDataSource(DatabaseHelper databaseHelper) {
        super(databaseHelper, DatabaseHelper.TABLE_FOE);
    }

    @Override
    CustomFoe newLink() {
        return new CustomFoe();
    }

    public long insert(CustomFoe customFoe) {
        return insertLink(customFoe);
    }

    public void update(CustomFoe customFoe) {
        updateLink(customFoe);
    }

    /**
     * Removes the foes of the custom plant.
     */
    public void deleteFoes(CustomPlant customPlant) {
        // The long id becomes the string form that the from column is matched against.
        deleteLinksFrom(String.valueOf(customPlant.getId()));
    }

    /**
     * Removes the custom plant from the foes of all custom plants.
     */
    public void deleteLinkedFoes(String customPlantId) {
        deleteLinksTo(customPlantId);
    }

    public List<Companion> getFoes(String plantId) {
        // The base returns a copy of the matching foes in id order, typed as Companion.
        return getLinksFrom(plantId);
    }

    public List<CustomFoe> getAllFoes() {
        return getAllLinks();
    }
}
