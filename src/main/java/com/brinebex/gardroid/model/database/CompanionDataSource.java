/*
 * Serves companion links by handing each public method straight to an inherited LinkDataSource
 * method. Ids travel as strings, matching the TEXT columns of the link tables.
 */
package com.brinebex.gardroid.model.database;

import com.brinebex.gardroid.model.pojo.Companion;
import com.brinebex.gardroid.model.pojo.CustomCompanion;
import com.brinebex.gardroid.model.pojo.CustomPlant;

import java.util.List;

import javax.inject.Inject;

/**
 * The companions chosen for custom plants.
 */
public class CompanionDataSource extends LinkDataSource<CustomCompanion> {

    @Inject
    public CompanionDataSource(DatabaseHelper databaseHelper) {
        // The table name given to LinkDataSource is the companion table; the foe table has the
        // same columns.
        super(databaseHelper, DatabaseHelper.TABLE_COMPANION);
    }

    @Override
    CustomCompanion newLink() {
        return new CustomCompanion();
    }

    public long insert(CustomCompanion customCompanion) {
        return insertLink(customCompanion);
    }

    public void update(CustomCompanion customCompanion) {
        updateLink(customCompanion);
    }

    /**
     * Removes the companions of the custom plant.
     */
    public void deleteCompanions(CustomPlant customPlant) {
        // The plant's long id is turned into a string to match the TEXT from_custom_plant column.
        deleteLinksFrom(String.valueOf(customPlant.getId()));
    }

    /**
     * Removes the custom plant from the companions of all custom plants.
     */
    public void deleteLinkedCompanions(String customPlantId) {
        // Takes the id already as a string, so callers pass it in the form stored in the to_
        // columns.
        deleteLinksTo(customPlantId);
    }

    public List<Companion> getCompanions(String plantId) {
        return getLinksFrom(plantId);
    }

    public List<CustomCompanion> getAllCompanions() {
        return getAllLinks();
    }
}
