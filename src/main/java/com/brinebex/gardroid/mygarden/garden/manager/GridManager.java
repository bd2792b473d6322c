/*
 * Builds and keeps a row-by-column Tile array for a garden and checks proposed tiles against it.
 * generateGrid must run before overlaps or getGrid, because both read the array it stores. Each
 * generateGrid call replaces the previous array, and getGrid returns that same array, not a copy.
 */
package com.brinebex.gardroid.mygarden.garden.manager;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Garden;
import com.brinebex.gardroid.model.pojo.Tile;
import com.brinebex.gardroid.mygarden.garden.manager.exception.GardenSizeException;

import java.util.List;

import javax.inject.Inject;

public class GridManager {

    /**
     * Null until generateGrid runs. Afterwards every cell holds either a bed tile or a new blank
     * Tile.
     */
    private Tile[][] grid;

    @Inject
    public GridManager() {
    }

    public Tile[][] generateGrid(Garden garden) {
        // Generate an array (not list) representation of the garden, indexed by row and column
        grid = new Tile[garden.getHeight()][garden.getWidth()];
        for (final Bed bed : garden.getBeds()) {
            for (final Tile tile : bed.getTiles()) {
                // Tiles whose row is at or past the garden height, or whose column is at or past
                // its width, are left out. If two tiles share a cell, the one visited last wins.
                if (tile.getRow() < grid.length &&
                        tile.getColumn() < grid[tile.getRow()].length)
                    grid[tile.getRow()][tile.getColumn()] = tile;
            }
        }

        // Generate dummy tiles for all empty tiles
        for (int i = 0; i < garden.getHeight(); i++) {
            for (int j = 0; j < garden.getWidth(); j++) {
                // Example: a garden 2 high and 3 wide with one bed tile at row 0, column 1 ends
                // with five new blank tiles filling the other cells.
                if (grid[i][j] == null)
                    grid[i][j] = new Tile();
            }
        }

        return grid;
    }

    public boolean overlaps(final List<Tile> tiles) {
        for (final Tile tile : tiles) {
            final int row = tile.getRow();
            final int column = tile.getColumn();
            // Any tile outside the current grid, negative positions included, ends the whole check
            // with GardenSizeException, even if an earlier tile was fine.
            if (row < 0 || row >= grid.length ||
                    column < 0 || column >= grid[row].length) throw new GardenSizeException();
            final Bed bed = grid[row][column].getBed();
            // A clash needs a grid cell whose tile id is above 0 and whose bed differs by id from
            // the tile's own bed. Cells with id 0 or below, cells of the same bed, and tiles or
            // cells with no bed do not count.
            if (grid[tile.getRow()][tile.getColumn()].getId() > 0 && bed != null && tile.getBed() != null
                    && bed.getId() != tile.getBed().getId())
                return true;
        }
        // Reached when no tile clashes, including for an empty list.
        return false;
    }

    public Tile[][] getGrid() {
        return grid;
    }
}
