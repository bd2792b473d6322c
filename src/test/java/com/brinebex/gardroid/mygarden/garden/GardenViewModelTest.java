/*
 * Drives GardenViewModel as the grid screen would: garden selection, placing beds by size or by
 * picked tiles, moving, deleting with undo, and the plant tools applied through taps. The view
 * model is built on real services over one DatabaseHelper, and every scheduler is trampolined. A
 * tap or long tap is interpreted according to the mode chosen just before it, such as
 * pickSpotForBed, fillPlantSelected or toggleWater. The helpers read the current garden from
 * getGardenData, so after each action the looper is idled and beds and tiles are looked up again
 * by name and position rather than reused.
 */
package com.brinebex.gardroid.mygarden.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.Status;
import com.brinebex.gardroid.model.database.AlertDataSource;
import com.brinebex.gardroid.model.database.BedDataSource;
import com.brinebex.gardroid.model.database.CompanionDataSource;
import com.brinebex.gardroid.model.database.CustomPlantDataSource;
import com.brinebex.gardroid.model.database.CustomPlantLocalDataSource;
import com.brinebex.gardroid.model.database.DatabaseHelper;
import com.brinebex.gardroid.model.database.FoeDataSource;
import com.brinebex.gardroid.model.database.GardenDataSource;
import com.brinebex.gardroid.model.database.MyPlantDatasource;
import com.brinebex.gardroid.model.database.NoteDataSource;
import com.brinebex.gardroid.model.database.TileDataSource;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Garden;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.PlantLocal;
import com.brinebex.gardroid.model.pojo.Tile;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.model.service.LocalDatastoreService;
import com.brinebex.gardroid.model.service.alert.AlertServiceImpl;
import com.brinebex.gardroid.model.service.bed.BedServiceImpl;
import com.brinebex.gardroid.model.service.garden.GardenServiceImpl;
import com.brinebex.gardroid.model.service.tile.TileServiceImpl;
import com.brinebex.gardroid.mygarden.bed.BedRepository;
import com.brinebex.gardroid.mygarden.garden.list.GardensViewModel;
import com.brinebex.gardroid.mygarden.garden.manager.GardenViewModel;
import com.brinebex.gardroid.mygarden.garden.manager.GridManager;
import com.brinebex.gardroid.mygarden.plant.MyPlantRepository;
import com.brinebex.gardroid.utils.Gardener;
import com.brinebex.gardroid.utils.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The garden grid from the start: a garden made and chosen, beds placed, plants on tiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GardenViewModelTest {

    /**
     * gardenRepository and prefsUtil are shared with the GardensViewModel instances made in tests,
     * which is how a garden chosen there becomes the one this view model loads.
     */
    private DatabaseHelper databaseHelper;
    private PrefsUtil prefsUtil;
    private GardenRepository gardenRepository;
    /**
     * Kept so a test can create a MyPlant outside the grid and then place it.
     */
    private Gardener gardener;
    private GardenViewModel viewModel;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());

        Application application = RuntimeEnvironment.getApplication();
        databaseHelper = new DatabaseHelper(application);
        // Its own preferences file keeps the selected garden from leaking to or from other test
        // classes.
        prefsUtil = new PrefsUtil(application.getSharedPreferences("garden-test", Context.MODE_PRIVATE));
        MyPlantDatasource myPlantDatasource = new MyPlantDatasource(databaseHelper);
        NoteDataSource noteDataSource = new NoteDataSource(databaseHelper);
        AlertDataSource alertDataSource = new AlertDataSource(databaseHelper);
        BedDataSource bedDataSource = new BedDataSource(databaseHelper);
        TileDataSource tileDataSource = new TileDataSource(databaseHelper);
        TileServiceImpl tileService = new TileServiceImpl(tileDataSource);
        AlertServiceImpl alertService = new AlertServiceImpl(application, alertDataSource, prefsUtil, () -> null);
        LocalDatastoreService localService = new LocalDatastoreService(myPlantDatasource, noteDataSource, alertDataSource,
                alertService, tileDataSource, new CustomPlantDataSource(databaseHelper),
                new CustomPlantLocalDataSource(databaseHelper), new CompanionDataSource(databaseHelper),
                new FoeDataSource(databaseHelper));
        BedServiceImpl bedService = new BedServiceImpl(bedDataSource, alertDataSource, noteDataSource,
                myPlantDatasource, tileDataSource, tileService, prefsUtil);
        // The garden service also gets the bed and tile sources, so a loaded garden carries its
        // beds and their tiles.
        gardenRepository = new GardenRepository(new GardenServiceImpl(new GardenDataSource(databaseHelper), bedDataSource, tileDataSource));
        gardener = new Gardener(localService, tileService);
        MyPlantRepository myPlantRepository = new MyPlantRepository(myPlantDatasource, noteDataSource, alertDataSource,
                tileDataSource, localService, alertService, null, prefsUtil);
        viewModel = new GardenViewModel(application, gardenRepository, myPlantRepository,
                new BedRepository(application, bedService, tileService), prefsUtil, gardener, tileService,
                new GridManager(), null);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        databaseHelper.close();
    }

    @Test
    public void showsTheSelectedGardenWithItsBeds() {
        makeGarden("Back yard");
        placeBed("Beans", 2, 2, 1, 1);

        // makeGarden fixes the width at 10. A 2 by 2 bed placed from row 1, column 1 covers rows 1
        // to 2 and columns 1 to 2, giving four tiles.
        Garden garden = garden();
        assertEquals("Back yard", garden.getName());
        assertEquals(10, garden.getWidth());
        assertEquals(1, garden.getBeds().size());
        assertEquals(4, bed("Beans").getTiles().size());
    }

    @Test
    public void freshInstallReachesAGardenMadeAndChosenInTheList() {
        // On a fresh install nothing is selected, so the first load ends in ERROR rather than an
        // empty garden.
        viewModel.loadGarden();
        idle();
        assertEquals(Status.ERROR, viewModel.getGardenData().getValue().status);

        Garden front = new Garden();
        front.setName("Front");
        front.setWidth(5);
        front.setHeight(5);
        front.setId(gardenRepository.createGarden(front));
        Garden back = new Garden();
        back.setName("Back");
        back.setWidth(8);
        back.setHeight(8);
        back.setId(gardenRepository.createGarden(back));
        GardensViewModel gardens = new GardensViewModel(gardenRepository, prefsUtil);
        gardens.loadGardens();
        idle();
        assertEquals(2, gardens.getGardens().getValue().data.size());

        // The selection made by the list view model is only seen after refreshGarden reloads; the
        // garden view model was not told directly.
        gardens.selectGarden(back);
        viewModel.refreshGarden();
        idle();

        assertEquals(Status.SUCCESS, viewModel.getGardenData().getValue().status);
        assertEquals("Back", garden().getName());
    }

    @Test
    public void bedsArePlacedBySizeAndByTilesAndOverlapIsRefused() {
        makeGarden("Back yard");
        placeBed("Beans", 2, 2, 1, 1);

        Bed herbs = new Bed(1, 1);
        herbs.setName("Herbs");
        // In tile-picking mode each tap adds one tile. A bed constructed as 1 by 1 still ends up
        // with the two tapped tiles (5,5) and (5,6).
        viewModel.pickTilesForNewBed(herbs);
        viewModel.onTap(place(5, 5), false);
        idle();
        viewModel.onTap(place(5, 6), false);
        idle();
        assertEquals(2, bed("Herbs").getTiles().size());

        Bed peas = new Bed(2, 2);
        peas.setName("Peas");
        // With size-based placement, a 2 by 2 bed tapped at (0,0) would cover (0,0), (0,1), (1,0)
        // and (1,1). The last of these already belongs to Beans, so the placement is refused.
        peas.setInitializeWithSize(true);
        viewModel.pickSpotForBed(peas);
        viewModel.onTap(place(0, 0), false);
        idle();

        // The refusal shows the overlap message, yet the garden data stays SUCCESS with only Beans
        // and Herbs.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_garden_overlaps),
                viewModel.getMessage().getValue().getContentIfNotHandled());
        assertEquals(Status.SUCCESS, viewModel.getGardenData().getValue().status);
        assertEquals(2, garden().getBeds().size());
        // The garden still refreshes after the refusal
        viewModel.refreshGarden();
        idle();
        assertEquals(2, garden().getBeds().size());
    }

    @Test
    public void aBedIsMovedAndRemovedWithUndo() {
        makeGarden("Back yard");
        placeBed("Beans", 2, 2, 1, 1);

        // A long tap on a bed tile offers the edit sheet, whose one-shot content must be present.
        viewModel.onLongTap(tile("Beans", 1, 1), false);
        assertNotNull(viewModel.getEditBedBottomSheet().getValue().getContentIfNotHandled());
        viewModel.pickNewLocationForBed(bed("Beans"));
        // The tapped spot becomes the top left, so the 2 by 2 bed now spans (4,6) to (5,7).
        viewModel.onTap(place(4, 6), false);
        idle();
        assertNotNull(tile("Beans", 4, 6));
        assertNotNull(tile("Beans", 5, 7));

        // Moved again from its lower right tile: its spot stays on its top left tile
        viewModel.onLongTap(tile("Beans", 5, 7), false);
        viewModel.pickNewLocationForBed(bed("Beans"));
        // The grabbed tile (5,7) sits one row and one column below the top left (4,6). Tapping
        // (6,8) therefore puts the top left at (5,7), which getX reports as column 7 and getY as
        // row 5.
        viewModel.onTap(place(6, 8), false);
        idle();
        assertNotNull(tile("Beans", 5, 7));
        assertEquals(7, bed("Beans").getX());
        assertEquals(5, bed("Beans").getY());

        Bed beans = bed("Beans");
        // The bed object is taken from the current garden data just before deletion, because the
        // undo event hands it back.
        viewModel.deleteBedFromGarden(beans);
        idle();
        assertTrue(garden().getBeds().isEmpty());

        // The undo event carries the removed bed, and replanting it brings back all four tiles.
        viewModel.replantBed(viewModel.getUndoRemoveBedSnackbar().getValue().getContentIfNotHandled());
        idle();
        assertEquals(4, bed("Beans").getTiles().size());
    }

    @Test
    public void plantsArePlantedFilledClearedWateredMovedAndDugUp() {
        makeGarden("Back yard");
        // A 4 by 1 bed at (0,0) lies along row 0 and covers columns 0 to 3, the tiles the plant
        // tools use below.
        placeBed("Beans", 4, 1, 0, 0);

        // startPlant creates a new plant from the catalogue entry on the tile, named from its "en"
        // local.
        viewModel.startPlant(tomato(), tile("Beans", 0, 0));
        idle();
        assertEquals("Tomato", tile("Beans", 0, 0).getMyPlant().getName());

        // gardener.plant creates the plant without a tile; placeMyPlantOnTile then puts that same
        // id on (0,1).
        MyPlant own = gardener.plant(tomato());
        viewModel.placeMyPlantOnTile(own, tile("Beans", 0, 1));
        idle();
        assertEquals(own.getId(), tile("Beans", 0, 1).getMyPlant().getId());

        // In fill mode the first tap marks the start and the second the end. Tiles between them
        // get plants, and (0,1) keeps its own plant, as the later check confirms.
        viewModel.fillPlantSelected(tomato(), bed("Beans"));
        viewModel.onTap(tile("Beans", 0, 0), true);
        viewModel.onTap(tile("Beans", 0, 3), true);
        idle();
        assertNotNull(tile("Beans", 0, 2).getMyPlant());
        assertNotNull(viewModel.getUndoFillBedSnackbar().getValue().getContentIfNotHandled());

        // Clearing from (0,2) to (0,3) empties those tiles and leaves the plant outside the range
        // alone.
        viewModel.clearPlant(bed("Beans"));
        viewModel.onTap(tile("Beans", 0, 2), true);
        viewModel.onTap(tile("Beans", 0, 3), true);
        idle();
        assertNull(tile("Beans", 0, 2).getMyPlant());
        assertEquals(own.getId(), tile("Beans", 0, 1).getMyPlant().getId());

        Tile planted = tile("Beans", 0, 0);
        // Watering mode marks the tapped planted tile as watered on the same object and asks the
        // grid to redraw.
        viewModel.toggleWater();
        viewModel.onTap(planted, true);
        idle();
        assertTrue(planted.isWatered());
        assertEquals(Boolean.TRUE, viewModel.getRedraw().getValue().getContentIfNotHandled());

        // A long tap on no tile comes first. The move then starts from the long tap on (0,1) and
        // ends with the tap on (0,3).
        viewModel.onLongTap(null, true);
        viewModel.onLongTap(tile("Beans", 0, 1), true);
        viewModel.onTap(tile("Beans", 0, 3), true);
        // The grid is reloaded so the moved plant is read from storage, not from the tiles in
        // memory.
        viewModel.refreshGarden();
        idle();
        assertEquals(own.getId(), tile("Beans", 0, 3).getMyPlant().getId());
        assertNull(tile("Beans", 0, 1).getMyPlant());

        // Dig-up mode removes the plant from the tapped tile.
        viewModel.toggleDigUp();
        viewModel.onTap(tile("Beans", 0, 0), true);
        idle();
        assertNull(tile("Beans", 0, 0).getMyPlant());
    }

    /**
     * Every garden made here is 10 by 10, is selected through a fresh list view model, and is
     * loaded before returning.
     */
    private void makeGarden(String name) {
        Garden garden = new Garden();
        garden.setName(name);
        garden.setWidth(10);
        garden.setHeight(10);
        garden.setId(gardenRepository.createGarden(garden));
        new GardensViewModel(gardenRepository, prefsUtil).selectGarden(garden);
        viewModel.loadGarden();
        idle();
    }

    private void placeBed(String name, int width, int length, int row, int column) {
        Bed bed = new Bed(width, length);
        bed.setName(name);
        // Size-based placement lets the single tap at (row, column) lay out the whole width by
        // length bed from that tile.
        bed.setInitializeWithSize(true);
        viewModel.pickSpotForBed(bed);
        viewModel.onTap(place(row, column), false);
        idle();
    }

    private Garden garden() {
        return viewModel.getGardenData().getValue().data;
    }

    /**
     * Returns null when no bed has that name, and tile() then fails with a NullPointerException
     * rather than returning null.
     */
    private Bed bed(String name) {
        for (Bed bed : garden().getBeds()) {
            if (name.equals(bed.getName())) return bed;
        }
        return null;
    }

    private Tile tile(String bedName, int row, int column) {
        for (Tile tile : bed(bedName).getTiles()) {
            if (tile.getRow() == row && tile.getColumn() == column) return tile;
        }
        return null;
    }

    /**
     * Builds an unsaved tile carrying only a position, to tap grid cells that no bed covers.
     */
    private static Tile place(int row, int column) {
        Tile tile = new Tile();
        tile.setRow(row);
        tile.setColumn(column);
        return tile;
    }

    private static Plant tomato() {
        PlantLocal local = new PlantLocal();
        local.setName("Tomato");
        return new Vegetable() {
            {
                setKey("tomato");
                plantLocals = new HashMap<>();
                plantLocals.put("en", local);
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
