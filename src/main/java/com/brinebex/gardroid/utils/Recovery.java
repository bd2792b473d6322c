/*
 * Restores a MyPlant that was archived or deleted, along with what belonged to it. A row that
 * still exists is simply unarchived. Otherwise the plant is inserted first, and its notes, alerts
 * and tiles are then pointed at the newly stored plant and written one by one.
 */
package com.brinebex.gardroid.utils;

import com.brinebex.gardroid.model.database.AlertDataSource;
import com.brinebex.gardroid.model.database.MyPlantDatasource;
import com.brinebex.gardroid.model.database.NoteDataSource;
import com.brinebex.gardroid.model.database.TileDataSource;
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Note;
import com.brinebex.gardroid.model.pojo.Tile;
import com.brinebex.gardroid.utils.alert.AlertManager;

import javax.inject.Inject;

/**
 * Undoes the removal of a plant. Runs on the caller's thread.
 */
public class Recovery {
    private final MyPlantDatasource myPlantDatasource;
    private final NoteDataSource noteDataSource;
    private final AlertDataSource alertDataSource;
    private final TileDataSource tileDataSource;
    private final AlertManager alertManager;

    @Inject
    public Recovery(MyPlantDatasource myPlantDatasource, NoteDataSource noteDataSource, AlertDataSource alertDataSource,
                    TileDataSource tileDataSource, AlertManager alertManager) {
        this.myPlantDatasource = myPlantDatasource;
        this.noteDataSource = noteDataSource;
        this.alertDataSource = alertDataSource;
        this.tileDataSource = tileDataSource;
        this.alertManager = alertManager;
    }

    /**
     * A plant that is still stored (an archived one) comes out of the archive. A deleted plant is
     * stored again with the notes, alerts and tiles it carried when it was deleted; its active
     * alerts are scheduled again.
     */
    public MyPlant recoverMyPlant(MyPlant myPlant) {
        // The plant is looked up by its id as a string. If the row is found, only the archived
        // flag has to change, and the notes, alerts and tiles on the object are not written.
        if (myPlantDatasource.getMyPlant(Long.toString(myPlant.getId())) != null) {
            myPlant.setArchived(false);
            myPlantDatasource.update(myPlant);
            return myPlant;
        }

        // The insert must come first, because the notes, alerts and tiles set below point at the
        // plant with the new id it returns.
        myPlant.setId(myPlantDatasource.insert(myPlant));
        if (myPlant.getNotes() != null) {
            for (Note note : myPlant.getNotes()) {
                note.setMyPlant(myPlant);
                note.setId(noteDataSource.insert(note));
            }
        }
        if (myPlant.getAlerts() != null) {
            for (Alert alert : myPlant.getAlerts()) {
                alert.setMyPlant(myPlant);
                alert.setId(alertDataSource.insert(alert));
                // Inactive alerts are stored again but not scheduled.
                if (alert.isActive()) {
                    alertManager.scheduleAlert(alert);
                }
            }
        }
        if (myPlant.getTiles() != null) {
            for (Tile tile : myPlant.getTiles()) {
                tile.setMyPlant(myPlant);
                // Tiles are updated rather than inserted, so the tile rows already there are
                // pointed back at the plant.
                tileDataSource.update(tile);
            }
        }
        return myPlant;
    }
}
