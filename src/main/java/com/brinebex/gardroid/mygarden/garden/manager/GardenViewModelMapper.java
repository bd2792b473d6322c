package com.brinebex.gardroid.mygarden.garden.manager;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

/**
 * Maps an emitted value to the result of the GardenViewModel step chosen by id.
 */
public final class GardenViewModelMapper implements Function {
    public final /* synthetic */ int $id;
    public final /* synthetic */ GardenViewModel f$0;

    public /* synthetic */ GardenViewModelMapper(GardenViewModel gardenViewModel, int i) {
        this.$id = i;
        this.f$0 = gardenViewModel;
    }

    @Override
    public final Object apply(Object obj) {
        GardenViewModel gardenViewModel = this.f$0;
        // Ids 0, 3, 5, 6 and 10 expect a Bed, ids 1, 4, 7, 8, 11 and 12 a List, and id 9 a Plant.
        // Id 2 passes the value on uncast. Id 13 and any id not listed need a MyPlant.
        switch (this.$id) {
            case 0:
                return GardenViewModel.loadGardenForUpdate(gardenViewModel, (Bed) obj);
            case 1:
                return GardenViewModel.loadGardenForReplant(gardenViewModel, (List) obj);
            case 2:
                return GardenViewModel.loadGardenForDigUp(gardenViewModel, obj);
            case 3:
                return GardenViewModel.loadGardenForCreate(gardenViewModel, (Bed) obj);
            case 4:
                return GardenViewModel.loadGardenForFill(gardenViewModel, (List) obj);
            case 5:
                return GardenViewModel.loadGardenForMove(gardenViewModel, (Bed) obj);
            case 6:
                return GardenViewModel.loadGardenForDelete(gardenViewModel, (Bed) obj);
            case 7:
                return GardenViewModel.clearPlantsOnTiles(gardenViewModel, (List) obj);
            case 8:
                return GardenViewModel.loadGardenForClear(gardenViewModel, (List) obj);
            case 9:
                return GardenViewModel.loadGardenForPlant(gardenViewModel, (Plant) obj);
            case 10:
                return GardenViewModel.loadGardenForTileAdd(gardenViewModel, (Bed) obj);
            case 11:
                return GardenViewModel.undoPlantsOnTiles(gardenViewModel, (List) obj);
            case 12:
                return GardenViewModel.loadGardenForUndo(gardenViewModel, (List) obj);
            default:
                return GardenViewModel.loadGardenForPlace(gardenViewModel, (MyPlant) obj);
        }
    }
}
