/*
 * Drives the garden grid screen: it holds the loaded garden, a current interaction mode and the
 * selection state, and turns taps on grid tiles into actions on plants and beds. Taps enter
 * through onTap and onLongTap, which update the FAB state and then dispatch on gardenMode. Most
 * actions run an RxJava chain on the io scheduler that writes through the repositories, tile
 * service or Gardener, reloads the selected garden with its tiles, regenerates GridManager's grid
 * and posts the result to gardenData on the main thread. Multi-step flows keep their state in
 * fields between taps, so a public entry method must set the mode before the tile tap that
 * completes it. All subscriptions go into one CompositeDisposable that is cleared in onCleared.
 */
package com.brinebex.gardroid.mygarden.garden.manager;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.Status;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Garden;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Tile;
import com.brinebex.gardroid.model.service.tile.TileService;
import com.brinebex.gardroid.mygarden.bed.BedRepository;
import com.brinebex.gardroid.mygarden.garden.GardenRepository;
import com.brinebex.gardroid.mygarden.garden.manager.exception.BedOverlapException;
import com.brinebex.gardroid.mygarden.garden.manager.exception.GardenSizeException;
import com.brinebex.gardroid.mygarden.plant.MyPlantRepository;
import com.brinebex.gardroid.utils.Gardener;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.utils.Recovery;
import com.brinebex.gardroid.viewmodel.Event;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

public class GardenViewModel extends AndroidViewModel {


    /**
     * Mode values held in gardenMode and switched on in onTileTap. In TILE_TAP a tap opens the
     * plant or bed under it and a long tap starts a plant move or bed edit.
     */
    static final int TILE_TAP = 0;

    /**
     * Set and unset by toggleWater; while active, each tap waters a single plant or a whole bed.
     */
    static final int WATERING = 1;

    /**
     * Set and unset by toggleDigUp; while active, each tap clears a plant or every tile of a bed.
     */
    static final int DIGGING_UP = 2;

    /**
     * Entered from pickNewLocationForMyPlant after a long tap on a planted tile; the next tap
     * moves that plant out of selectedTile.
     */
    static final int FIRST_FLOW = 3;

    /**
     * Entered from pickSpotForBed or pickNewLocationForBed; the next tap places activeBed through
     * moveBedToTile.
     */
    static final int MOVING = 4;

    /**
     * Entered from pickTilesForBed or pickTilesForNewBed. addTileToBed does not reset the mode, so
     * every further tap adds another tile to activeBed until the mode is changed elsewhere.
     */
    static final int BED_FLOW = 5;

    /**
     * First step of a fill: the next tap stores fillStartTile and switches to FILL_ACCEPT.
     */
    static final int FILL_FLOW = 6;

    /**
     * Second step of a fill: the next tap is the range end, and the empty tiles in between are
     * planted.
     */
    static final int FILL_ACCEPT = 7;

    /**
     * First step of a clear: the next tap must be on a tile of fillBed, and it becomes the range
     * start.
     */
    static final int CLEAR_FLOW = 8;

    /**
     * Second step of a clear: the next tap on a tile of fillBed ends the range, and every tile in
     * it is emptied.
     */
    static final int CLEAR_ACCEPT = 9;

    private GardenRepository gardenRepository;
    private MyPlantRepository myPlantRepository;
    private BedRepository bedRepository;
    private PrefsUtil prefsUtil;
    private Gardener gardener;
    private TileService tileService;
    private GridManager gridManager;
    private Recovery recovery;
    /**
     * Gathers every subscription started here so onCleared can cancel any that are still running.
     */
    private CompositeDisposable disposable;

    /**
     * Garden from the most recent successful load. New beds are attached to it,
     * moveTilesOfBedToNewPosition grows it, and handleError reposts it when a bed change is
     * rejected.
     */
    private Garden garden;
    /**
     * activeBed is the bed that BED_FLOW and MOVING act on; fillBed is the bed that the fill and
     * clear flows are limited to.
     */
    private Bed activeBed, fillBed;
    /**
     * selectedTile is the tile of the last long tap; it is the source for a plant move and the old
     * position for a bed move. fillStartTile and fillEndTile bound the range of a fill, clear or
     * undo.
     */
    private Tile selectedTile, fillStartTile, fillEndTile;
    /**
     * The fill entry methods set one of fillPlant and fillMyPlant. After a fill, fillMyPlant holds
     * the planted instance, which undoFillBedWithPlant looks for.
     */
    private MyPlant fillMyPlant;
    private Plant fillPlant;

    /**
     * Carries loading, success and error states. refreshGarden reads the LOADING status to skip
     * starting a second load.
     */
    private MutableLiveData<Resource<Garden>> gardenData;
    /**
     * Signals a repaint after watering, which changes tile flags in memory without reloading the
     * garden.
     */
    private MutableLiveData<Event<Boolean>> redraw;

    /**
     * Plain Boolean rather than Event, so a new observer receives the current FAB state;
     * checkFABState can toggle it.
     */
    private MutableLiveData<Boolean> openFab;
    private MutableLiveData<Event<MyPlant>> openPlant;
    private MutableLiveData<Event<Bed>> openBed;
    private MutableLiveData<Event<String>> message;
    /**
     * Always holds one of the mode constants once the constructor has run, so the unboxing in the
     * switch statements and != comparisons never sees null.
     */
    private MutableLiveData<Integer> gardenMode;

    /**
     * Mirrors selectedTile for observers. Only a long tap updates it, through setSelectedTile.
     */
    private MutableLiveData<Tile> selectedTileData;
    /**
     * The Event-wrapped fields below are one-shot requests to the UI: a dialog, bottom sheet,
     * snackbar or confirmation for the tile or bed they carry.
     */
    private MutableLiveData<Event<Tile>> showPlantDialog;
    private MutableLiveData<Event<Bed>> editBedBottomSheet;
    private MutableLiveData<Event<Bed>> fillBedDialog;
    private MutableLiveData<Event<Bed>> undoFillBedSnackbar;
    private MutableLiveData<Event<Bed>> undoRemoveBedSnackbar;
    private MutableLiveData<Event<Bed>> confirmBedRemoval;

    /**
     * Dependencies are injected. The setValue calls below assume the ViewModel is built on the
     * main thread, as LiveData.setValue requires.
     */
    @Inject
    public GardenViewModel(@NonNull Application application, GardenRepository gardenRepository, MyPlantRepository myPlantRepository, BedRepository bedRepository, PrefsUtil prefsUtil, Gardener gardener, TileService tileService, GridManager gridManager, Recovery recovery) {
        super(application);

        this.gardenRepository = gardenRepository;
        this.myPlantRepository = myPlantRepository;
        this.bedRepository = bedRepository;
        this.prefsUtil = prefsUtil;
        this.gardener = gardener;
        this.tileService = tileService;
        this.gridManager = gridManager;
        this.recovery = recovery;
        this.disposable = new CompositeDisposable();

        this.gardenData = new MutableLiveData<>();
        this.redraw = new MutableLiveData<>();
        this.openFab = new MutableLiveData<>();
        this.openPlant = new MutableLiveData<>();
        this.openBed = new MutableLiveData<>();
        this.message = new MutableLiveData<>();

        this.gardenMode = new MutableLiveData<>();
        gardenMode.setValue(TILE_TAP);
        this.selectedTileData = new MutableLiveData<>();
        this.showPlantDialog = new MutableLiveData<>();
        this.editBedBottomSheet = new MutableLiveData<>();
        this.fillBedDialog = new MutableLiveData<>();
        this.undoFillBedSnackbar = new MutableLiveData<>();
        this.undoRemoveBedSnackbar = new MutableLiveData<>();
        this.confirmBedRemoval = new MutableLiveData<>();

        // Starts closed so that checkFABState's negation of openFab.getValue() always has a value
        // to unbox.
        openFab.setValue(false);
    }

    public LiveData<Resource<Garden>> getGardenData() {
        return gardenData;
    }

    public LiveData<Event<Boolean>> getRedraw() {
        return redraw;
    }

    public LiveData<Boolean> getOpenFab() {
        return openFab;
    }

    public LiveData<Event<MyPlant>> getOpenPlant() {
        return openPlant;
    }

    public LiveData<Event<Bed>> getOpenBed() {
        return openBed;
    }

    public LiveData<Event<String>> getMessage() {
        return message;
    }

    public LiveData<Integer> getGardenMode() {
        return gardenMode;
    }

    public LiveData<Tile> getSelectedTileData() {
        return selectedTileData;
    }

    public LiveData<Event<Tile>> getShowPlantDialog() {
        return showPlantDialog;
    }

    public LiveData<Event<Bed>> getEditBedBottomSheet() {
        return editBedBottomSheet;
    }

    public LiveData<Event<Bed>> getFillBedDialog() {
        return fillBedDialog;
    }

    public LiveData<Event<Bed>> getUndoFillBedSnackbar() {
        return undoFillBedSnackbar;
    }

    public LiveData<Event<Bed>> getUndoRemoveBedSnackbar() {
        return undoRemoveBedSnackbar;
    }

    public LiveData<Event<Bed>> getConfirmBedRemoval() {
        return confirmBedRemoval;
    }

    /**
     * Loads only while gardenData has never received a value. Later calls, for example from a
     * recreated screen, keep the data already held.
     */
    public void loadGarden() {
        if (gardenData.getValue() == null) {
            refreshGarden();
        }
    }

    /**
     * The selected garden id is read on the io thread. switchMap follows the repository's
     * garden-with-tiles stream, dropping an earlier inner stream if a new id were emitted. The
     * grid is generated before delivery, so it matches the garden that gets posted. Loading is
     * posted with postValue at subscribe time.
     */
    public void refreshGarden() {
        // A load that is still in flight is not duplicated.
        if (gardenData.getValue() != null && gardenData.getValue().status == Status.LOADING) {
            return;
        }
        disposable.add(
                Observable.fromCallable(() -> prefsUtil.getSelectedGarden())
                        .switchMap(gardenRepository::getGardenWithTiles)
                        .doOnNext(garden -> gridManager.generateGrid(garden))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(d -> postRefreshLoading(d))
                        .subscribe(this::postRefreshSuccess, this::postRefreshError));
    }

    /**
     * Any open mode is cancelled, and the FAB is flipped from the state that the view reports
     * rather than from openFab.
     */
    public void onFabClick(boolean fabIsOpen) {
        gardenMode.setValue(TILE_TAP);
        openFab.setValue(!fabIsOpen);
    }

    /**
     * The selection and FAB state are updated before the mode check, so even a long tap that only
     * cancels a mode moves selectedTile. In the four modes listed, a long tap cancels back to
     * TILE_TAP. In the bed, fill and clear modes the call reaches onTileLongTap, which returns at
     * once because the mode is not TILE_TAP.
     */
    public void onLongTap(Tile tile, boolean isPlant) {
        setSelectedTile(tile);
        checkFABState(tile, isPlant);

        switch (gardenMode.getValue()) {
            case WATERING:
            case DIGGING_UP:
            case FIRST_FLOW:
            case MOVING:
                gardenMode.setValue(TILE_TAP);
                break;
            default:
                if (tile != null) {
                    onTileLongTap(tile, isPlant);
                }
        }
    }

    /**
     * A tap with no tile cancels the current mode. Unlike a long tap, a tap never changes
     * selectedTile.
     */
    public void onTap(Tile tile, boolean isPlant) {
        checkFABState(tile, isPlant);

        if (tile == null) {
            gardenMode.setValue(TILE_TAP);
            return;
        }

        onTileTap(tile, isPlant);
    }

    /**
     * Ends any flow and drops the fill state, so undoFillBedWithPlant has nothing left to act on
     * after this.
     */
    public void onSnackbarDoneClick() {
        gardenMode.setValue(TILE_TAP);
        resetFill();
    }

    /**
     * Acts only in TILE_TAP. On the plant layer, a planted tile starts a plant move and an empty
     * tile that has been stored (id above 0) opens the plant dialog; a tile with id 0 does
     * nothing. On the bed layer, the bed is remembered in activeBed and offered for editing.
     */
    private void onTileLongTap(Tile tile, boolean isPlant) {
        if (gardenMode.getValue() != TILE_TAP) {
            return;
        }

        if (isPlant) {
            if (tile.getMyPlant() != null) {
                pickNewLocationForMyPlant(tile);
            } else {
                if (tile.getId() > 0) {
                    showPlantDialog.setValue(new Event<>(tile));
                }
            }
        } else {
            activeBed = tile.getBed();
            if (activeBed != null) {
                editBedBottomSheet.setValue(new Event<>(activeBed));
            }
        }
    }

    /**
     * Mode-specific handling for a tap on a tile. The default branch is TILE_TAP, where a tap
     * opens the plant, the plant dialog or the bed, under the same id rule as a long tap.
     */
    private void onTileTap(Tile tile, boolean isPlant) {
        switch (gardenMode.getValue()) {
            case WATERING:
                waterTile(tile, isPlant);
                break;
            case DIGGING_UP:
                digUpTile(tile, isPlant);
                break;
            case FIRST_FLOW:
                moveMyPlantToTile(tile);
                break;
            case MOVING:
                moveBedToTile(activeBed, tile);
                break;
            case BED_FLOW:
                addTileToBed(tile, activeBed);
                break;
            case FILL_FLOW:
                startTileSelected(tile);
                break;
            case FILL_ACCEPT:
                fillBedWithPlant(tile);
                break;
            case CLEAR_FLOW:
                startClearAreaSelected(tile);
                break;
            case CLEAR_ACCEPT:
                clearArea(tile);
                break;
            default:
                if (isPlant) {
                    if (tile.getMyPlant() != null) {
                        openPlant.setValue(new Event<>(tile.getMyPlant()));
                    } else {
                        if (tile.getId() > 0) {
                            showPlantDialog.setValue(new Event<>(tile));
                        }
                    }
                } else {
                    Bed selected = tile.getBed();

                    if (selected != null) {
                        openBed.setValue(new Event<>(selected));
                    }
                }
                break;
        }
    }

    /**
     * Gardener moves the plant on the io thread, and then the selected garden is reloaded and
     * posted. Errors become an error state in gardenData.
     */
    public void placeMyPlantOnTile(MyPlant myPlant, Tile tile) {
        disposable.add(
                Observable.just(myPlant)
                        .doOnNext(myPlantToPlace -> moveMyPlantOnTileAction(myPlant, tile, myPlantToPlace))
                        .flatMap(this::loadGardenForPlace)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::postPlantPlaceSuccess, this::postPlaceError));
    }

    /**
     * For a bed that already exists. Nothing is saved here; the taps that follow add tiles through
     * addTileToBed.
     */
    public void pickTilesForBed(Bed bed) {
        activeBed = bed;
        gardenMode.setValue(BED_FLOW);
    }

    /**
     * Saves the bed first, so the tiles added later link to a stored bed. An id of 0 marks an
     * unsaved bed: it is attached to the current garden, created, and given the generated id.
     * Otherwise the bed is updated. These writes run on the calling thread.
     */
    public void pickTilesForNewBed(Bed bed) {
        activeBed = bed;
        if (activeBed.getId() == 0) {
            activeBed.setGarden(garden);
            long id = bedRepository.createBed(bed);
            activeBed.setId(id);
        } else {
            bedRepository.updateBed(activeBed);
        }

        gardenMode.setValue(BED_FLOW);
    }

    /**
     * The tile is linked to the bed through the repository, and the garden is then reloaded and
     * the grid regenerated. The mode stays BED_FLOW, so the next tap adds another tile.
     */
    private void addTileToBed(final Tile tile, final Bed bed) {
        disposable.add(
                Observable.just(bed)
                        .doOnNext(b -> addTileToBedAction(tile, b, bed))
                        .flatMap(this::loadGardenForTileAdd)
                        .doOnNext(gridManager::generateGrid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(this::postTileAddLoading)
                        .subscribe(this::postTileAddSuccess, this::postTileAddError));
    }

    /**
     * Behaves the same as pickNewLocationForBed: it stores the bed and waits for the tap that
     * places it.
     */
    public void pickSpotForBed(final Bed bed) {
        activeBed = bed;
        gardenMode.setValue(MOVING);
    }

    public void pickNewLocationForBed(final Bed bed) {
        activeBed = bed;
        gardenMode.setValue(MOVING);
    }

    /**
     * The same chain as moveBed, but the caller supplies both reference tiles. Loading is posted
     * only after the bed has been saved, and size or overlap failures go to handleError.
     */
    public void updateBed(final Bed bed, final Tile newTile, final Tile oldTile) {
        disposable.add(
                Observable.just(bed)
                        .doOnNext(b -> moveTilesOfBed(newTile, oldTile, b))
                        .doOnNext(bedRepository::updateBed)
                        .doOnNext(this::postUpdateLoading)
                        .flatMap(this::loadGardenForUpdate)
                        .doOnNext(gridManager::generateGrid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::postBedUpdateSuccess, this::handleError));
    }

    /**
     * Reads the grid cell at the tapped position. The spot is free when the cell has no stored
     * tile (id 0 or less) or belongs to this same bed, so a bed may move onto cells it already
     * covers. A bed flagged to initialize with a size is created there; any other bed is shifted
     * by the offset from selectedTile.
     */
    private void moveBedToTile(Bed bed, Tile tileToMoveTo) {
        Tile tileInPosition = gridManager.getGrid()[tileToMoveTo.getRow()][tileToMoveTo.getColumn()];
        if (tileInPosition.getId() <= 0 || tileInPosition.getBed().getId() == bed.getId()) {
            if (bed.isInitializeWithSize()) {
                createBed(bed, tileToMoveTo);
            } else {
                moveBed(bed, tileToMoveTo, selectedTile);
            }
        } else {
            message.setValue(new Event<>(getApplication().getString(R.string.error_garden_overlaps)));
        }
    }

    /**
     * Moves the plant only within one bed. The plant, image and thirst flag are copied to the
     * target, the source is emptied, and both are saved on the calling thread. A tap in another
     * bed or outside any bed changes nothing, but either way the mode returns to TILE_TAP.
     */
    private void moveMyPlantToTile(Tile tileToMoveTo) {
        if (selectedTile != null && tileToMoveTo.getBed() != null && selectedTile.getBed() != null && tileToMoveTo.getBed().getId() == selectedTile.getBed().getId()) {
            tileToMoveTo.setMyPlant(selectedTile.getMyPlant());
            tileToMoveTo.setImage(selectedTile.getImage());
            tileToMoveTo.setThirsty(selectedTile.isThirsty());
            tileService.updateTile(tileToMoveTo);

            selectedTile.setMyPlant(null);
            selectedTile.setImage(null);
            selectedTile.setThirsty(false);
            tileService.updateTile(selectedTile);
        }
        gardenMode.setValue(TILE_TAP);
    }

    /**
     * Keeps the field and its LiveData in step.
     */
    private void setSelectedTile(Tile tile) {
        selectedTile = tile;
        selectedTileData.setValue(selectedTile);
    }

    private void waterTile(Tile tile, boolean isPlant) {
        if (isPlant) {
            waterMyPlant(tile);
        } else {
            waterBed(tile.getBed());
        }
    }

    /**
     * Fetches the bed's plants, waters them through the repository, and then marks every tile of
     * the bed in memory as watered and not thirsty. Success triggers only a redraw, not a reload,
     * and the mode stays WATERING for further taps. A tile with no bed ends the mode.
     */
    private void waterBed(Bed bed) {
        if (bed == null) {
            gardenMode.setValue(TILE_TAP);
            return;
        }

        disposable.add(
                myPlantRepository.getMyPlantsForBed(bed, 0, true)
                        .switchMap(myPlantRepository::waterMyPlants)
                        .doOnNext(myPlants -> waterTiles(bed, myPlants))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::waterPlantsLoaded, this::postWaterError));
    }

    /**
     * Wraps the single plant in a list to reuse the repository's batch call. On success,
     * markTilesAsWatered flags every tile of the bed holding that same plant. A tile with no plant
     * ends the mode.
     */
    private void waterMyPlant(Tile tile) {
        if (tile.getMyPlant() == null) {
            gardenMode.setValue(TILE_TAP);
            return;
        }

        List<MyPlant> myPlants = new ArrayList<>(1);
        myPlants.add(tile.getMyPlant());

        disposable.add(
                myPlantRepository.waterMyPlants(myPlants)
                        .doOnNext(myPlant -> markWateredAction(tile, myPlant))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::postWaterRedraw, this::postWaterError));
    }

    private void digUpTile(Tile tile, boolean isPlant) {
        if (isPlant) {
            digUpPlant(tile);
        } else {
            digUpBed(tile);
        }

    }

    /**
     * Loads the bed's tiles on the io thread. digUpBedTiles either asks for the bed's removal when
     * it has no tiles or empties each tile. Either result only triggers the reload, and
     * postDigUpSuccess resets the mode.
     */
    private void digUpBed(Tile tile) {
        Bed bed = tile.getBed();
        AtomicBoolean noTiles = new AtomicBoolean(false);
        if (bed == null) {
            gardenMode.setValue(TILE_TAP);
            return;
        }

        disposable.add(
                Observable.just(bed)
                        .map(tileService::getTiles)
                        .flatMap(tileList -> digUpBedTiles(noTiles, bed, tileList))
                        .flatMap(this::loadGardenForDigUp)
                        .doOnNext(gridManager::generateGrid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::postDigUpSuccess, this::postDigUpError));
    }

    /**
     * Empties the tile and saves it on the calling thread, then reloads the whole garden. The mode
     * stays DIGGING_UP, so further taps keep digging.
     */
    private void digUpPlant(Tile tile) {
        if (tile.getMyPlant() == null) {
            gardenMode.setValue(TILE_TAP);
            return;
        }

        tile.setMyPlant(null);
        tile.setImage(null);
        tile.setThirsty(false);
        tileService.updateTile(tile);

        refreshGarden();
    }

    /**
     * Only records the source tile; the next tap in FIRST_FLOW completes the move.
     */
    private void pickNewLocationForMyPlant(Tile tile) {
        selectedTile = tile;
        gardenMode.setValue(FIRST_FLOW);
    }

    /**
     * Gardener plants on the io thread, and the selected garden is then reloaded and posted.
     * Errors become an error state in gardenData.
     */
    public void startPlant(Plant plant, Tile tile) {
        disposable.add(
                Observable.just(plant)
                        .doOnNext(plantToStart -> plantOnTileAction(plant, tile, plantToStart))
                        .flatMap(this::loadGardenForPlant)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::postStartPlantSuccess, this::postStartPlantError));

    }

    /**
     * Switches between WATERING and TILE_TAP; any other mode also switches to WATERING.
     */
    public void toggleWater() {
        if (gardenMode.getValue() != null) {
            gardenMode.setValue(gardenMode.getValue() == WATERING ? TILE_TAP : WATERING);
        }
    }

    /**
     * Switches between DIGGING_UP and TILE_TAP; any other mode also switches to DIGGING_UP.
     */
    public void toggleDigUp() {
        if (gardenMode.getValue() != null) {
            gardenMode.setValue(gardenMode.getValue() == DIGGING_UP ? TILE_TAP : DIGGING_UP);
        }
    }

    /**
     * Changes the FAB only in TILE_TAP. No tile closes it. An unsaved plant tile (id 0), or a
     * bed-layer tile without a bed, toggles it, so tapping the same empty spot twice opens it and
     * then closes it. Any other tile closes it.
     */
    private void checkFABState(Tile selectedTile, boolean isPlant) {
        if (gardenMode.getValue() != TILE_TAP) {
            return;
        }

        if (selectedTile == null) {
            openFab.setValue(false);
        } else if (isPlant && selectedTile.getId() == 0 ||
                !isPlant && selectedTile.getBed() == null) {
            openFab.setValue(!openFab.getValue());
        } else {
            openFab.setValue(false);
        }
    }

    /**
     * Unlike the clear flow, the start tile is not checked against fillBed; the range query
     * decides which tiles count.
     */
    private void startTileSelected(Tile tile) {
        fillStartTile = tile;
        gardenMode.setValue(FILL_ACCEPT);
    }

    /**
     * Rejects a start tile outside fillBed with a message and keeps the mode, so the user can tap
     * again. The plant on the start tile is kept in fillMyPlant.
     */
    private void startClearAreaSelected(Tile tile) {
        if (tile.getBed() == null || tile.getBed().getId() != fillBed.getId()) {
            message.setValue(new Event<>(getApplication().getString(R.string.select_tile_from_bed)));
            return;
        }
        fillStartTile = tile;
        fillMyPlant = tile.getMyPlant();
        gardenMode.setValue(CLEAR_ACCEPT);
    }

    /**
     * Cancels any chains still pending, so none of their callbacks reach the LiveData after the
     * ViewModel is gone.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        this.disposable.clear();
    }

    /**
     * resetFill runs first, so state left from an earlier fill or clear cannot mix in. Here the
     * fill plants a new instance of this plant.
     */
    public void fillPlantSelected(Plant plant, Bed bed) {
        resetFill();
        fillBed = bed;
        fillPlant = plant;
        gardenMode.setValue(FILL_FLOW);
    }

    /**
     * Same as fillPlantSelected, but the fill reuses an existing plant instance, passed to
     * Gardener.
     */
    public void fillMyPlantSelected(MyPlant myPlant, Bed bed) {
        resetFill();
        fillBed = bed;
        fillMyPlant = myPlant;
        gardenMode.setValue(FILL_FLOW);
    }

    /**
     * Sets only fillBed; the start and end taps supply the range.
     */
    public void clearPlant(Bed bed) {
        fillBed = bed;
        gardenMode.setValue(CLEAR_FLOW);
    }

    /**
     * Only asks the UI for the fill dialog. The flow begins when fillPlantSelected or
     * fillMyPlantSelected is called.
     */
    public void fillBed(Bed bed) {
        fillBedDialog.setValue(new Event<>(bed));
    }

    /**
     * The mode resets before the work starts, so taps made while the chain runs behave normally.
     * Only empty tiles in the range are planted. Success posts the garden and offers an undo for
     * fillBed.
     */
    private void fillBedWithPlant(Tile tile) {
        gardenMode.setValue(TILE_TAP);
        fillEndTile = tile;

        disposable.add(getEmptyTilesForBed(fillBed, fillStartTile, fillEndTile)
                .doOnNext(this::fillTilesWithPlant)
                .flatMap(this::loadGardenForFill)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::postFillLoading)
                .subscribe(this::postFillSuccess, this::postFillError));
    }

    /**
     * Reuses the stored bed, plant and range. It must run before onSnackbarDoneClick or a new fill
     * resets them. Each tile in the range holding fillMyPlant has its plant reference removed and
     * is saved, and the garden is reloaded.
     */
    public void undoFillBedWithPlant() {
        disposable.add(getTilesWithPlantForBed(fillBed, fillMyPlant, fillStartTile, fillEndTile)
                .map(this::undoPlantsOnTiles)
                .flatMap(this::loadGardenForUndo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postUndoSuccess, this::postUndoError));
    }

    /**
     * A null range is filtered out, so the chain then completes without calling its success or
     * error handler. Otherwise the list is narrowed to tiles with no plant; an all-planted range
     * yields an empty list and still reloads.
     */
    private Observable<List<Tile>> getEmptyTilesForBed(Bed bed, Tile fillStartTile, Tile fillEndTile) {
        return Observable.just(bed)
                .map(b -> getEmptyTilesInRange(fillStartTile, fillEndTile, b))
                .filter(GardenViewModel::tilesListNotNull)
                .flatMapSingle(tiles -> emptyTilesSingle(tiles));
    }

    /**
     * Same shape as getEmptyTilesForBed, but it keeps the tiles whose plant equals myPlant.
     */
    private Observable<List<Tile>> getTilesWithPlantForBed(Bed bed, MyPlant myPlant, Tile fillStartTile, Tile fillEndTile) {
        return Observable.just(bed)
                .map(b -> getTilesWithPlantInRange(fillStartTile, fillEndTile, b))
                .filter(GardenViewModel::listNotNull)
                .flatMapSingle(tiles -> plantTilesSingle(myPlant, tiles));
    }

    /**
     * Collects the filtered tiles into a Single so flatMapSingle can turn the range back into one
     * list.
     */
    private static SingleSource<List<Tile>> emptyTilesSingle(List<Tile> tiles) {
        return Observable.fromIterable(tiles)
                .filter(GardenViewModel::tileHasNoPlant)
                .toList();
    }

    private static SingleSource<List<Tile>> plantTilesSingle(MyPlant myPlant, List<Tile> tiles) {
        return Observable.fromIterable(tiles)
                .filter(tile -> tileHoldsPlant(myPlant, tile))
                .toList();
    }

    /**
     * Both range helpers run the same TileService query; the empty and planted selection happens
     * in the filters that follow.
     */
    private List<Tile> getEmptyTilesInRange(Tile startTile, Tile endTile, Bed bed) {
        return tileService.getTilesBetweenRange(bed, startTile, endTile);
    }

    private List<Tile> getTilesWithPlantInRange(Tile startTile, Tile endTile, Bed bed) {
        return tileService.getTilesBetweenRange(bed, startTile, endTile);
    }

    /**
     * Empties every tile in the list, whatever it holds, and saves each one separately.
     */
    private List<Tile> clearPlantsOnTiles(List<Tile> tiles) {
        for (int i = 0; i < tiles.size(); i++) {
            Tile tile = tiles.get(i);
            tile.setMyPlant(null);
            tile.setImage(null);
            tile.setThirsty(false);
            tileService.updateTile(tile);
        }

        return tiles;
    }

    /**
     * Runs on the io thread inside the fill chain and replaces fillMyPlant with the instance that
     * Gardener returns, which undo later looks for.
     */
    private void fillTilesWithPlant(List<Tile> tiles) {
        if (fillPlant != null) {
            fillMyPlant = gardener.plant(fillBed, fillPlant);
        } else {
            fillMyPlant = gardener.plant(fillBed, fillMyPlant);
        }

        gardener.fillTilesWithMyPlant(fillMyPlant, tiles);
    }

    /**
     * Drops every field the fill and clear flows share; activeBed and selectedTile are kept.
     */
    private void resetFill() {
        fillPlant = null;
        fillMyPlant = null;
        fillBed = null;

        fillStartTile = null;
        fillEndTile = null;
    }

    /**
     * The end tile must be in fillBed. Otherwise a message is shown and the mode stays
     * CLEAR_ACCEPT for another try. Every tile from fillStartTile to this tile is emptied, and the
     * garden is reloaded with a regenerated grid.
     */
    private void clearArea(Tile tile) {
        if (tile.getBed() == null || tile.getBed().getId() != fillBed.getId()) {
            message.setValue(new Event<>(getApplication().getString(R.string.select_tile_from_same_bed)));
            return;
        }
        gardenMode.setValue(TILE_TAP);
        fillEndTile = tile;

        disposable.add(Observable.just(tile)
                .map(t -> tileService.getTilesBetweenRange(fillBed, fillStartTile, t))
                .map(this::clearPlantsOnTiles)
                .flatMap(this::loadGardenForClear)
                .doOnNext(gridManager::generateGrid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postClearSuccess, this::postClearError));
    }

    /**
     * A null tile is filtered out, leaving nothing to do. Otherwise loading is posted, the bed is
     * anchored at the tile, its tiles are generated and then saved. A BedOverlapException from
     * saveBedWithTiles goes to handleError, which restores the last garden and shows a message.
     */
    private void createBed(final Bed bed, Tile tile) {
        disposable.add(
                Observable.just(tile)
                        .filter(GardenViewModel::tileNotNull)
                        .doOnNext(this::postCreateLoading)
                        .map(initialSelection -> fillBedTiles(bed, initialSelection))
                        .map(tilesOfBed -> saveBedWithTiles(bed, tilesOfBed))
                        .flatMap(this::loadGardenForCreate)
                        .doOnNext(gridManager::generateGrid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::postCreateSuccess, this::handleError));
    }

    /**
     * The bed's X is the tile's column and its Y is the tile's row. TileService derives the bed's
     * tiles from that origin.
     */
    private List<Tile> fillBedTiles(Bed bed, Tile tile) {
        bed.setX(tile.getColumn());
        bed.setY(tile.getRow());

        return tileService.fillBedWithTiles(bed);
    }

    /**
     * The overlap check comes before any write, so a rejected bed and its tiles are never saved.
     * postValue is used because this runs on the io thread.
     */
    private Bed saveBedWithTiles(Bed bed, List<Tile> tilesOfBed) {
        if (gridManager.overlaps(tilesOfBed)) {
            throw new BedOverlapException();
        }

        bed.setGarden(garden);
        if (bed.getId() == 0) {
            long id = bedRepository.createBed(bed);
            bed.setId(id);
        } else {
            bedRepository.updateBed(bed);
        }

        tileService.createTiles(tilesOfBed);
        gardenMode.postValue(TILE_TAP);

        return bed;
    }

    /**
     * Shifts the bed's tiles in moveTilesOfBed and then saves the bed. Size or overlap failures
     * stop the chain before the bed is saved and reach handleError.
     */
    private void moveBed(Bed bed, Tile newTile, Tile oldTile) {
        disposable.add(
                Observable.just(bed)
                        .doOnNext(b -> moveTilesOfBed(newTile, oldTile, b))
                        .doOnNext(bedRepository::updateBed)
                        .doOnNext(this::postMoveLoading)
                        .flatMap(this::loadGardenForMove)
                        .doOnNext(gridManager::generateGrid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::postMoveSuccess, this::handleError));
    }

    /**
     * On success the garden is reposted and the deleted bed object is offered in an undo snackbar;
     * replantBed can later restore it.
     */
    public void deleteBedFromGarden(Bed bed) {
        disposable.add(bedRepository.deleteBedFromGarden(bed)
                .flatMap(this::loadGardenForDelete)
                .doOnNext(gridManager::generateGrid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(g -> postBedDeleteSuccess(bed, g), this::postDeleteError)
        );
    }

    /**
     * The bed object from the undo snackbar is written back and the garden is reloaded with a
     * regenerated grid.
     */
    public void replantBed(Bed bed) {
        disposable.add(Observable.just(bed)
                .map(b -> replantBedTiles(bed, b))
                .flatMap(this::loadGardenForReplant)
                .doOnNext(gridManager::generateGrid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postReplantSuccess, this::postReplantError));
    }

    // Shifts all tiles of the bed by the offset between the two tiles, growing the garden if needed.
    private void moveTilesOfBedToNewPosition(Bed bed, Tile newTile, Tile oldTile) {
        int updateX = 0;
        int updateY = 0;
        // Offset from the old tile to the new one. For example, old at row 2, column 3 and new at
        // row 5, column 4 give updateX 1 and updateY 3.
        if (newTile != null && oldTile != null) {
            updateX = newTile.getColumn() - oldTile.getColumn();
            updateY = newTile.getRow() - oldTile.getRow();
        }

        // A missing tile or a zero offset leaves the bed unchanged. A missing oldTile also yields
        // a zero offset.
        if (newTile == null || (updateX == 0 && updateY == 0)) {
            return;
        }

        // The bed's origin moves by the same offset as its tiles.
        bed.setX(bed.getX() + updateX);
        bed.setY(bed.getY() + updateY);
        List<Tile> tiles = tileService.getTiles(bed.getId());
        // Tracks the largest row and column after the shift. The increment below turns those
        // indexes into sizes: tiles reaching column 11 need a width of 12.
        int maxX = 0;
        int maxY = 0;
        for (int i = 0; i < tiles.size(); i++) {
            Tile t = tiles.get(i);
            t.setColumn(t.getColumn() + updateX);
            t.setRow(t.getRow() + updateY);

            if (maxY < t.getRow()) {
                maxY = t.getRow();
            }

            if (maxX < t.getColumn()) {
                maxX = t.getColumn();
            }

        }

        maxX++;
        maxY++;
        // Beyond 100 rows or columns the move is refused. The exception stops the chain before the
        // tiles or the bed are saved.
        if (maxY > 100 || maxX > 100) {
            throw new GardenSizeException();
        }

        // Grows the garden to fit, saves it and regenerates the grid before the overlap check, so
        // the grid has cells at the shifted positions.
        if (maxY > garden.getHeight() || maxX > garden.getWidth()) {
            if (maxY > garden.getHeight()) {
                garden.setHeight(maxY);
            }

            if (maxX > garden.getWidth()) {
                garden.setWidth(maxX);
            }

            gardenRepository.updateGarden(garden);
            gridManager.generateGrid(garden);
        }

        if (gridManager.overlaps(tiles)) {
            throw new BedOverlapException();
        }

        // Saves the shifted tiles and leaves MOVING through postValue, since this runs on the io
        // thread.
        tileService.updateTiles(tiles);
        gardenMode.postValue(TILE_TAP);
    }

    /**
     * Creates each tile the bed object still carries and saves the bed. The second parameter is
     * the same bed object. A bed without tiles only gets the bed update and passes null on.
     */
    private List<Tile> replantBedTiles(Bed bed, Bed b) {
        if (bed.getTiles() != null) {
            for (int i = 0; i < bed.getTiles().size(); i++) {
                Tile t = bed.getTiles().get(i);
                tileService.createTile(t);
            }
        }

        bedRepository.updateBed(bed);

        return bed.getTiles();
    }

    /**
     * Works only in memory. Every tile of the bed whose plant has the same id as the tapped tile's
     * plant is marked watered and not thirsty.
     */
    private void markTilesAsWatered(Tile tile) {
        List<Tile> tiles = tile.getBed().getTiles();
        if (tiles == null) {
            return;
        }

        for (int i = 0; i < tiles.size(); i++) {
            Tile t = tiles.get(i);
            if (t.getMyPlant() != null && t.getMyPlant().getId() == tile.getMyPlant().getId()) {
                t.setThirsty(false);
                t.setWatered(true);
            }
        }
    }

    /**
     * Adapters with RxJava's Consumer signature. Their extra parameters exist only to match the
     * lambdas that call them.
     */
    private void moveMyPlantOnTileAction(MyPlant myPlant, Tile tile, MyPlant oldPlant) throws Throwable {
        gardener.moveMyPlant(myPlant, tile);
    }

    private void addTileToBedAction(Tile tile, Bed b, Bed bed) throws Throwable {
        bedRepository.addTileToBed(tile, bed);
    }

    private void moveTilesOfBed(Tile newTile, Tile oldTile, Bed b) throws Throwable {
        moveTilesOfBedToNewPosition(b, newTile, oldTile);
    }

    /**
     * Marks every tile of the bed, planted or not, in memory only. A bed whose tiles list is null
     * would fail here.
     */
    private void waterTiles(Bed b, List<MyPlant> myPlants) throws Throwable {
        List<Tile> tiles = b.getTiles();
        for (int i = 0; i < tiles.size(); i++) {
            Tile tile = tiles.get(i);
            tile.setThirsty(false);
            tile.setWatered(true);
        }
    }

    private void markWateredAction(Tile tile, List<MyPlant> myPlants) throws Throwable {
        markTilesAsWatered(tile);
    }

    /**
     * Only the plant reference is removed from each tile before it is saved.
     */
    private List<Tile> undoPlantsOnTiles(List<Tile> tiles) {
        for (int i = 0; i < tiles.size(); i++) {
            Tile tile = tiles.get(i);
            tile.setMyPlant(null);
            tileService.updateTile(tile);
        }

        return tiles;
    }

    private void plantOnTileAction(Plant plant, Tile tile, Plant plantToStart) throws Throwable {
        gardener.plantOnTile(plant, tile);
    }

    /**
     * Each loadGardenFor helper ignores its argument and returns the repository's stream for the
     * currently selected garden. It is used to reload the garden after a change.
     */
    private ObservableSource<Garden> loadGardenForTileAdd(Bed b) throws Throwable {
        return gardenRepository.getGardenWithTiles(prefsUtil.getSelectedGarden());
    }

    private void postTileAddLoading(Disposable disposable) throws Throwable {
        gardenData.postValue(Resource.loading(null));
    }

    /**
     * The grid was already generated inside the chain, so only the stored garden and the posted
     * state change here.
     */
    private void postTileAddSuccess(Garden g) throws Throwable {
        garden = g;
        gardenData.postValue(Resource.success(g));
    }

    private void postTileAddError(Throwable throwable) throws Throwable {
        gardenData.postValue(Resource.error(throwable.getMessage(), null));
    }

    /**
     * Watering changed tiles in memory, so a redraw is enough.
     */
    private void postWaterRedraw(List<MyPlant> myPlant) throws Throwable {
        redraw.setValue(new Event<>(true));
    }

    private void postWaterError(Throwable throwable) throws Throwable {
        message.setValue(new Event<>(getApplication().getString(R.string.error_water)));
    }

    private ObservableSource<Garden> loadGardenForUndo(List<Tile> tiles) throws Throwable {
        return gardenRepository.getGardenWithTiles(prefsUtil.getSelectedGarden());
    }

    private void postUndoSuccess(Garden g) throws Throwable {
        garden = g;
        gardenData.postValue(Resource.success(g));
    }

    private void postUndoError(Throwable throwable) throws Throwable {
        gardenData.postValue(Resource.error(throwable.getMessage(), null));
    }

    private void postMoveLoading(Bed b) throws Throwable {
        gardenData.postValue(Resource.loading(null));
    }

    private ObservableSource<Garden> loadGardenForMove(Bed b) throws Throwable {
        return gardenRepository.getGardenWithTiles(prefsUtil.getSelectedGarden());
    }

    /**
     * Unlike most success handlers, this leaves the garden field unchanged; it keeps the instance
     * that moveTilesOfBedToNewPosition may have grown.
     */
    private void postMoveSuccess(Garden g) throws Throwable {
        gardenData.postValue(Resource.success(g));
    }

    private ObservableSource<Garden> loadGardenForUpdate(Bed b) throws Throwable {
        return gardenRepository.getGardenWithTiles(prefsUtil.getSelectedGarden());
    }

    private void postUpdateLoading(Bed b) throws Throwable {
        gardenData.postValue(Resource.loading(null));
    }

    private void postBedUpdateSuccess(Garden g) throws Throwable {
        gardenData.postValue(Resource.success(g));
    }

    private void postCreateLoading(Tile t) throws Throwable {
        gardenData.postValue(Resource.loading(null));
    }

    private ObservableSource<Garden> loadGardenForCreate(Bed b) throws Throwable {
        return gardenRepository.getGardenWithTiles(prefsUtil.getSelectedGarden());
    }

    private void postCreateSuccess(Garden g) throws Throwable {
        garden = g;
        gardenData.postValue(Resource.success(g));
    }

    private ObservableSource<Garden> loadGardenForDelete(Bed b) throws Throwable {
        return gardenRepository.getGardenWithTiles(prefsUtil.getSelectedGarden());
    }

    /**
     * The deleted bed goes out with the undo snackbar event, so the UI can pass it back to
     * replantBed.
     */
    private void postBedDeleteSuccess(Bed b, Garden g) throws Throwable {
        garden = g;
        gardenData.postValue(Resource.success(g));
        undoRemoveBedSnackbar.postValue(new Event<>(b));
    }

    private void postDeleteError(Throwable throwable) throws Throwable {
        message.setValue(new Event<>(getApplication().getString(R.string.error_bed_not_deleted)));
    }

    // Clears the plants from the bed's tiles; a bed without tiles is offered for removal instead.
    private ObservableSource<?> digUpBedTiles(AtomicBoolean noTiles, Bed bed, List<Tile> tileList) throws Throwable {
        // The returned value is either the bed or the tile list. Both serve only to trigger the
        // reload, which is why loadGardenForDigUp takes Object.
        if (tileList == null || tileList.size() == 0) {
            noTiles.set(true);
            confirmBedRemoval.postValue(new Event<>(bed));
            return Observable.just(bed);
        }

        for (int i = 0; i < tileList.size(); i++) {
            Tile tile = tileList.get(i);
            tile.setMyPlant(null);
            tile.setImage(null);
            tile.setThirsty(false);
            tileService.updateTile(tile);
        }

        return Observable.just(tileList);
    }

    private ObservableSource<Garden> loadGardenForDigUp(Object o) throws Throwable {
        return gardenRepository.getGardenWithTiles(prefsUtil.getSelectedGarden());
    }

    /**
     * Digging up a bed ends DIGGING_UP, whereas digging up a single plant does not.
     */
    private void postDigUpSuccess(Garden g) throws Throwable {
        garden = g;
        gardenMode.setValue(TILE_TAP);
        gardenData.postValue(Resource.success(g));
    }

    private void postDigUpError(Throwable throwable) throws Throwable {
        message.setValue(new Event<>(getApplication().getString(R.string.error_bed_not_deleted)));
    }

    private ObservableSource<Garden> loadGardenForPlant(Plant plant) throws Throwable {
        return gardenRepository.getGardenWithTiles(prefsUtil.getSelectedGarden());
    }

    private void postStartPlantSuccess(Garden g) throws Throwable {
        garden = g;
        gardenData.postValue(Resource.success(g));
    }

    private void postStartPlantError(Throwable throwable) throws Throwable {
        gardenData.postValue(Resource.error(throwable.getMessage(), null));
    }

    private ObservableSource<Garden> loadGardenForReplant(List<Tile> tiles) throws Throwable {
        return gardenRepository.getGardenWithTiles(prefsUtil.getSelectedGarden());
    }

    private void postReplantSuccess(Garden g) throws Throwable {
        garden = g;
        gardenData.postValue(Resource.success(g));
    }

    private void postReplantError(Throwable throwable) throws Throwable {
        gardenData.postValue(Resource.error(throwable.getMessage(), null));
    }

    private ObservableSource<Garden> loadGardenForPlace(MyPlant myPlant) throws Throwable {
        return gardenRepository.getGardenWithTiles(prefsUtil.getSelectedGarden());
    }

    private void postPlantPlaceSuccess(Garden g) throws Throwable {
        garden = g;
        gardenData.postValue(Resource.success(g));
    }

    private void postPlaceError(Throwable throwable) throws Throwable {
        gardenData.postValue(Resource.error(throwable.getMessage(), null));
    }

    private void postRefreshLoading(Disposable disposable) throws Throwable {
        gardenData.postValue(Resource.loading(null));
    }

    private void postRefreshSuccess(Garden g) throws Throwable {
        garden = g;
        gardenData.postValue(Resource.success(g));
    }

    private void postRefreshError(Throwable throwable) throws Throwable {
        gardenData.postValue(Resource.error(throwable.getMessage(), null));
    }

    /**
     * setValue is used here because observeOn has already moved delivery to the main thread. The
     * undo snackbar carries fillBed so undoFillBedWithPlant can act on it.
     */
    private void postFillSuccess(Garden g) throws Throwable {
        garden = g;
        gardenData.setValue(Resource.success(g));
        undoFillBedSnackbar.setValue(new Event<>(fillBed));
    }

    /**
     * Redraw only; the mode stays WATERING.
     */
    private void waterPlantsLoaded(List<MyPlant> myPlants) throws Throwable {
        redraw.setValue(new Event<>(true));
    }

    private void postFillError(Throwable throwable) {
        gardenData.setValue(Resource.error(throwable.getMessage(), null));
    }

    private void postFillLoading(Disposable disposable) {
        gardenData.postValue(Resource.loading(null));
    }

    private ObservableSource<Garden> loadGardenForFill(List<Tile> tiles) {
        return gardenRepository.getGardenWithTiles(prefsUtil.getSelectedGarden());
    }

    private void postClearError(Throwable throwable) throws Throwable {
        message.setValue(new Event<>(getApplication().getString(R.string.error_bed_not_deleted)));
    }

    private void postClearSuccess(Garden g) throws Throwable {
        garden = g;
        gardenData.postValue(Resource.success(g));
    }

    private ObservableSource<Garden> loadGardenForClear(List<Tile> tiles) throws Throwable {
        return gardenRepository.getGardenWithTiles(prefsUtil.getSelectedGarden());
    }

    /**
     * Uses postValue, so it works from any thread. The two expected bed failures repost the last
     * good garden as success, so the screen leaves the loading state with its old layout, and then
     * show a message. Any other error becomes an error state. The mode always returns to TILE_TAP.
     */
    private void handleError(Throwable throwable) {
        gardenMode.postValue(TILE_TAP);
        if (throwable instanceof GardenSizeException) {
            gardenData.postValue(Resource.success(garden));
            message.postValue(new Event<>(getApplication().getString(R.string.error_garden_beds_size)));
        } else if (throwable instanceof BedOverlapException) {
            gardenData.postValue(Resource.success(garden));
            message.postValue(new Event<>(getApplication().getString(R.string.error_garden_overlaps)));
        } else {
            gardenData.postValue(Resource.error(throwable.getMessage(), null));
        }
    }

    /**
     * Static predicates used as RxJava method references in filter calls.
     */
    private static boolean tileNotNull(Tile tile) throws Throwable {
        return tile != null;
    }

    private static boolean tilesListNotNull(List<Tile> tileList) throws Throwable {
        return tileList != null;
    }

    private static boolean listNotNull(List<Tile> tiles) throws Throwable {
        return tiles != null;
    }

    private static boolean tileHasNoPlant(Tile t) throws Throwable {
        return t.getMyPlant() == null;
    }

    /**
     * Compares with equals, whereas markTilesAsWatered compares plant ids.
     */
    private static boolean tileHoldsPlant(MyPlant myPlant, Tile t) throws Throwable {
        return t.getMyPlant() != null && t.getMyPlant().equals(myPlant);
    }
}
