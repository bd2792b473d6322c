/*
 * Exercises BedViewModel and EditBedViewModel against real services and data sources that all
 * share one DatabaseHelper. Deleting a bed is therefore seen in the plant, note and alert tables
 * that the other objects read. All Rx schedulers, including the Android main thread, are
 * trampolined and AsyncTasks run inline. Setup builds the full object graph and stores one garden
 * holding a 2 by 2 bed named "Beans". Each test calls the view model, idles the main looper, then
 * checks the view model's LiveData or reads rows back through the data sources.
 */
package com.brinebex.gardroid.mygarden.bed;

import static org.junit.Assert.assertEquals;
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
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Garden;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Note;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.PlantLocal;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.model.service.LocalDatastoreService;
import com.brinebex.gardroid.model.service.alert.AlertServiceImpl;
import com.brinebex.gardroid.model.service.bed.BedServiceImpl;
import com.brinebex.gardroid.model.service.garden.GardenServiceImpl;
import com.brinebex.gardroid.model.service.tile.TileServiceImpl;
import com.brinebex.gardroid.mygarden.bed.detail.BedRequest;
import com.brinebex.gardroid.mygarden.bed.detail.BedViewModel;
import com.brinebex.gardroid.mygarden.bed.edit.EditBedViewModel;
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
import java.util.List;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * A bed's page: its plants, a plant added, watering, editing and deleting the bed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BedViewModelTest {

    /**
     * The data sources and the service are fields so the tests can seed rows directly and check
     * what the view models left behind.
     */
    private DatabaseHelper databaseHelper;
    private MyPlantDatasource myPlantDatasource;
    private NoteDataSource noteDataSource;
    private AlertDataSource alertDataSource;
    private BedServiceImpl bedService;
    private BedRepository bedRepository;
    private BedViewModel viewModel;
    private Bed bed;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Trampolining the main thread too means results observed on it are delivered during the
        // call, not posted for later.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());

        Application application = RuntimeEnvironment.getApplication();
        databaseHelper = new DatabaseHelper(application);
        // A preferences file of its own keeps these settings apart from those of other tests.
        PrefsUtil prefsUtil = new PrefsUtil(application.getSharedPreferences("bed-test", Context.MODE_PRIVATE));
        myPlantDatasource = new MyPlantDatasource(databaseHelper);
        noteDataSource = new NoteDataSource(databaseHelper);
        alertDataSource = new AlertDataSource(databaseHelper);
        BedDataSource bedDataSource = new BedDataSource(databaseHelper);
        TileDataSource tileDataSource = new TileDataSource(databaseHelper);
        TileServiceImpl tileService = new TileServiceImpl(tileDataSource);
        AlertServiceImpl alertService = new AlertServiceImpl(application, alertDataSource, prefsUtil, () -> null);
        LocalDatastoreService localService = new LocalDatastoreService(myPlantDatasource, noteDataSource, alertDataSource,
                alertService, tileDataSource, new CustomPlantDataSource(databaseHelper),
                new CustomPlantLocalDataSource(databaseHelper), new CompanionDataSource(databaseHelper),
                new FoeDataSource(databaseHelper));
        // The bed service is given the same alert, note, plant and tile sources as the other
        // objects, which is what lets a bed delete reach their rows.
        bedService = new BedServiceImpl(bedDataSource, alertDataSource, noteDataSource,
                myPlantDatasource, tileDataSource, tileService, prefsUtil);
        bedRepository = new BedRepository(application, bedService, tileService);
        MyPlantRepository myPlantRepository = new MyPlantRepository(myPlantDatasource, noteDataSource, alertDataSource,
                tileDataSource, localService, alertService, null, prefsUtil);
        viewModel = new BedViewModel(application, myPlantRepository, null, new Gardener(localService, tileService),
                prefsUtil, bedRepository, null);

        Garden garden = new Garden();
        garden.setName("Back yard");
        // The garden row has to exist first, because the bed stored next points at it.
        garden.setId(new GardenServiceImpl(new GardenDataSource(databaseHelper), bedDataSource, tileDataSource).createGarden(garden));
        bed = new Bed(2, 2);
        bed.setName("Beans");
        bed.setGarden(garden);
        // createBed returns the new id, and BedRequest uses it in every test.
        bed.setId(bedService.createBed(bed));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        databaseHelper.close();
    }

    @Test
    public void theBedOpensWithItsPlantsAndAPickedPlantLandsInIt() {
        // The first plant is stored before the request, so the initial load already counts it.
        viewModel.createMyPlant(tomato(), bed);
        // The no-op observer keeps the bed LiveData observed while the request runs, so its value
        // can be read afterwards.
        viewModel.getBed().observeForever(resource -> { });
        viewModel.doBedRequest(new BedRequest(bed.getId(), null));
        idle();

        assertEquals("Beans", viewModel.getBed().getValue().data.getName());
        assertEquals(Status.SUCCESS, viewModel.getMyPlantsForBed().getValue().status);
        assertEquals(1, viewModel.getMyPlantsForBed().getValue().data.size());

        // A plant added after the load does not appear until refreshMyPlants reloads the list,
        // taking the count from 1 to 2.
        viewModel.createMyPlant(tomato(), bed);
        viewModel.refreshMyPlants();
        idle();
        assertEquals(2, viewModel.getMyPlantsForBed().getValue().data.size());
    }

    @Test
    public void wateringWatersEveryPlantOfTheBed() {
        MyPlant myPlant = viewModel.createMyPlant(tomato(), bed);
        // Forcing lastWatered to 0 and storing it makes the later "> 0" check prove that watering
        // wrote a new value.
        myPlant.setLastWatered(0);
        myPlantDatasource.update(myPlant);
        viewModel.doBedRequest(new BedRequest(bed.getId(), null));
        idle();

        viewModel.waterMyPlants();
        idle();

        assertTrue(myPlantDatasource.getMyPlantsForBed(bed, 0, true).get(0).getLastWatered() > 0);
        // The message is a one-shot event. getContentIfNotHandled hands over the text the first
        // time it is read.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.watered_all),
                viewModel.getMessage().getValue().getContentIfNotHandled());
    }

    @Test
    public void editingSavesNameAndColour() {
        // No idle is run between load, set and save. The trampolined schedulers let saveBed store
        // the row before getBed reads it.
        EditBedViewModel editViewModel = new EditBedViewModel(bedRepository);
        editViewModel.loadBed(bed.getId());
        editViewModel.setBedColor(0xFF336699);

        // The colour is read back from the view model's LiveData, so the value set above has to
        // pass through it unchanged.
        editViewModel.saveBed("Peas", editViewModel.getBedColor().getValue());

        Bed saved = bedService.getBed(bed.getId());
        assertEquals("Peas", saved.getName());
        assertEquals(0xFF336699, saved.getColor());
    }

    @Test
    public void deletingTheBedTakesItsPlantsNotesAndAlerts() {
        MyPlant myPlant = viewModel.createMyPlant(tomato(), bed);
        // The note and alert are inserted straight into their tables and tied only to the plant,
        // not to the bed, so removing them depends on the delete following bed to plant to note
        // and alert.
        Note note = new Note();
        note.setNoteText("Sown thick");
        note.setMyPlant(myPlant);
        noteDataSource.insert(note);
        Alert alert = new Alert();
        alert.setMyPlant(myPlant);
        alertDataSource.insert(alert);

        viewModel.deleteBed(bed);
        idle();

        assertNull(bedService.getBed(bed.getId()));
        // All plants are listed, not just those of this bed, because setup stores no other plant
        // and any row left behind would show up.
        List<MyPlant> left = myPlantDatasource.getAllMyPlants();
        assertTrue(left.isEmpty());
        assertTrue(noteDataSource.getAllNotesForMyPlant(myPlant).isEmpty());
        assertTrue(alertDataSource.getAlerts(Long.toString(myPlant.getId())).isEmpty());
    }

    /**
     * The plant's name lives in its "en" PlantLocal. An anonymous Vegetable subclass with an
     * initializer block sets the key and fills plantLocals without a builder.
     */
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

    /**
     * Delivers everything queued on the paused main looper, including AsyncTask results.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
