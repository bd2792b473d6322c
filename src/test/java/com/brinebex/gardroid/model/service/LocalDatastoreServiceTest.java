/*
 * Exercises LocalDatastoreService against a real SQLite helper under Robolectric. It covers
 * planted MyPlants, watering, archiving, deletion along with notes, and custom plants with their
 * texts, companions and foes. setUp builds every data source on one DatabaseHelper and wires them
 * into LocalDatastoreService, GardenServiceImpl and BedServiceImpl, so each service sees rows the
 * others wrote. Callback-based reads are followed by idle() and caught in AtomicReferences, and a
 * null result means onSuccess never ran. Most tests start from plantTomatoInBed.
 */
package com.brinebex.gardroid.model.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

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
import com.brinebex.gardroid.model.pojo.Companion;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.CustomPlantLocal;
import com.brinebex.gardroid.model.pojo.Garden;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Note;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.model.service.alert.AlertServiceImpl;
import com.brinebex.gardroid.model.service.bed.BedServiceImpl;
import com.brinebex.gardroid.model.service.garden.GardenServiceImpl;
import com.brinebex.gardroid.model.service.tile.TileServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LocalDatastoreServiceTest {

    /**
     * Shared by every data source built in setUp and closed in tearDown.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Kept as fields so tests can read tables directly, past the service.
     */
    private MyPlantDatasource myPlantDatasource;
    private NoteDataSource noteDataSource;
    private LocalDatastoreService localDatastoreService;
    private GardenServiceImpl gardenService;
    private BedServiceImpl bedService;

    @Before
    public void setUp() {
        // AsyncTasks do their work at once; their results arrive when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        databaseHelper = new DatabaseHelper(context);
        myPlantDatasource = new MyPlantDatasource(databaseHelper);
        noteDataSource = new NoteDataSource(databaseHelper);
        AlertDataSource alertDataSource = new AlertDataSource(databaseHelper);
        BedDataSource bedDataSource = new BedDataSource(databaseHelper);
        TileDataSource tileDataSource = new TileDataSource(databaseHelper);
        // Every data source here uses the same databaseHelper, so what the service writes is what
        // the tests read back.
        localDatastoreService = new LocalDatastoreService(myPlantDatasource, noteDataSource, alertDataSource,
                new AlertServiceImpl(context, alertDataSource, null, () -> null), tileDataSource,
                new CustomPlantDataSource(databaseHelper), new CustomPlantLocalDataSource(databaseHelper),
                new CompanionDataSource(databaseHelper), new FoeDataSource(databaseHelper));
        // The garden and bed services are used only by plantTomatoInBed, to make the garden and
        // the bed the tomato goes into.
        gardenService = new GardenServiceImpl(new GardenDataSource(databaseHelper), bedDataSource, tileDataSource);
        bedService = new BedServiceImpl(bedDataSource, alertDataSource, noteDataSource, myPlantDatasource,
                tileDataSource, new TileServiceImpl(tileDataSource), null);
    }

    @After
    public void tearDown() {
        databaseHelper.close();
    }

    @Test
    public void plantedMyPlantIsReadBackByItsBed() {
        MyPlant myPlant = plantTomatoInBed();

        // Looks the plant up by its bed rather than its id, so this checks the bed link written by
        // plantMyPlant.
        List<MyPlant> myPlants = myPlantDatasource.getMyPlantsForBed(myPlant.getBed(), 0, true);

        assertEquals(1, myPlants.size());
        assertEquals(myPlant.getId(), myPlants.get(0).getId());
        assertEquals("Tomato", myPlants.get(0).getName());
        // The plant read back through the service carries its bed's name, not only the bed id.
        assertEquals("Herbs", retrieveMyPlant(myPlant.getId()).getBed().getName());
    }

    @Test
    public void wateringKeepsAnArchivedPlantArchived() {
        MyPlant myPlant = plantTomatoInBed();
        // The archived flag is stored first, so watering starts from an archived row.
        myPlant.setArchived(true);
        localDatastoreService.updateMyPlant(myPlant);
        AtomicBoolean done = new AtomicBoolean();

        // The callback is a plain runnable, and done shows that it ran once the looper idled.
        localDatastoreService.waterMyPlants(Collections.singletonList(myPlant), () -> done.set(true));
        idle();

        MyPlant watered = retrieveMyPlant(myPlant.getId());
        assertTrue(done.get());
        // A last-watered time above 0 shows that watering stamped the plant.
        assertTrue(watered.getLastWatered() > 0);
        assertTrue(watered.isArchived());
    }

    @Test
    public void archivedPlantIsStoredArchived() {
        MyPlant myPlant = plantTomatoInBed();
        myPlant.setArchived(true);

        localDatastoreService.updateMyPlant(myPlant);

        assertTrue(retrieveMyPlant(myPlant.getId()).isArchived());
    }

    @Test
    public void deletedPlantGoesWithItsNotes() {
        MyPlant myPlant = plantTomatoInBed();
        Note note = new Note();
        note.setNoteText("Flowering");
        note.setMyPlant(myPlant);
        // The note is linked through the MyPlant, and the test expects deleting the plant to
        // remove it.
        localDatastoreService.saveNote(note);
        AtomicReference<MyPlant> deleted = new AtomicReference<>();

        // onError is left empty, so a failure only shows as deleted staying null, and the first
        // assertion then throws.
        localDatastoreService.deleteMyPlant(myPlant, new APIObjectCallback<MyPlant>() {
            @Override
            public void onSuccess(MyPlant object) {
                deleted.set(object);
            }

            @Override
            public void onError(Exception e) {
            }
        });
        idle();

        // The plant passed to onSuccess still carries its one note, so the notes are loaded before
        // they are removed.
        assertEquals(1, deleted.get().getNotes().size());
        // retrieveMyPlant gives null whether onSuccess gets null or never runs.
        assertNull(retrieveMyPlant(myPlant.getId()));
        assertTrue(noteDataSource.getAllNotesForMyPlant(myPlant).isEmpty());
    }

    @Test
    public void customPlantIsSavedReadAndDeletedWithTextsCompanionsAndFoes() {
        CustomPlantLocal customPlantLocal = new CustomPlantLocal();
        customPlantLocal.setName("Purple carrot");
        customPlantLocal.setInfo(Arrays.asList("Sow thinly", "Keep moist"));
        CustomPlant customPlant = new CustomPlant();
        customPlant.setCustomPlantLocal(customPlantLocal);
        customPlant.setSowMonths(Arrays.asList(3, 4));
        Vegetable onion = new Vegetable();
        onion.setKey("onion");
        // Onion is a Vegetable and dill a Herb. The links are read back through getToVegetable and
        // getToHerb, so each link keeps the plant's type.
        customPlant.addCompanion(onion);
        Herb dill = new Herb();
        dill.setKey("dill");
        customPlant.addFoe(dill);

        // After the save, customPlant has an id, which the read right after uses.
        localDatastoreService.saveCustomPlant(customPlant);
        idle();
        CustomPlant stored = retrieveCustomPlant(customPlant.getId());

        assertEquals("Purple carrot", stored.getPlantLocal().getName());
        assertEquals(Arrays.asList("Sow thinly", "Keep moist"), stored.getPlantLocal().getInfo());
        assertEquals(Arrays.asList(3, 4), stored.getSowMonths());
        // retrieveLinks reads companions with true and foes with false.
        assertEquals("onion", retrieveLinks(stored, true).get(0).getToVegetable());
        assertEquals("dill", retrieveLinks(stored, false).get(0).getToHerb());

        // Deleting the custom plant also removes its companion and foe links, which the same reads
        // check below.
        localDatastoreService.deleteCustomPlant(stored);

        assertNull(retrieveCustomPlant(stored.getId()));
        assertTrue(retrieveLinks(stored, true).isEmpty());
        assertTrue(retrieveLinks(stored, false).isEmpty());
    }

    /**
     * Makes a garden, a 2 by 3 bed named Herbs in it, and a MyPlant named Tomato in that bed. Each
     * returned id is set on its object before the next object links to it, so the garden must be
     * made before the bed and the bed before the plant.
     */
    private MyPlant plantTomatoInBed() {
        Garden garden = new Garden();
        garden.setName("Back yard");
        garden.setId(gardenService.createGarden(garden));
        Bed bed = new Bed(2, 3);
        bed.setName("Herbs");
        bed.setGarden(garden);
        bed.setId(bedService.createBed(bed));
        MyPlant myPlant = new MyPlant();
        myPlant.setName("Tomato");
        myPlant.setBed(bed);
        myPlant.setId(localDatastoreService.plantMyPlant(myPlant));
        return myPlant;
    }

    /**
     * Asks the service for the plant and idles so the callback runs. It returns what onSuccess
     * gave, or null if it never ran.
     */
    private MyPlant retrieveMyPlant(long id) {
        AtomicReference<MyPlant> result = new AtomicReference<>();
        localDatastoreService.retrieveMyPlant(id, objectCallback(result));
        idle();
        return result.get();
    }

    private CustomPlant retrieveCustomPlant(long id) {
        AtomicReference<CustomPlant> result = new AtomicReference<>();
        localDatastoreService.retrieveCustomPlant(id, objectCallback(result));
        idle();
        return result.get();
    }

    /**
     * Fetches companions when companions is true and foes otherwise, through one shared callback.
     * It returns null if onSuccess never ran.
     */
    private List<Companion> retrieveLinks(Plant plant, boolean companions) {
        AtomicReference<List<Companion>> result = new AtomicReference<>();
        APIListCallback<Companion> callback = new APIListCallback<Companion>() {
            @Override
            public void onSuccess(List<Companion> list) {
                result.set(list);
            }

            @Override
            public void onError(Exception e) {
            }
        };
        if (companions) {
            localDatastoreService.retrieveCompanions(plant, callback);
        } else {
            localDatastoreService.retrieveFoes(plant, callback);
        }
        idle();
        return result.get();
    }

    /**
     * Keeps the object on success; on error the reference stays null.
     */
    private static <T> APIObjectCallback<T> objectCallback(AtomicReference<T> result) {
        return new APIObjectCallback<T>() {
            @Override
            public void onSuccess(T object) {
                result.set(object);
            }

            @Override
            public void onError(Exception e) {
            }
        };
    }

    /**
     * Runs everything queued on the main looper, which is where the service's results arrive.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
