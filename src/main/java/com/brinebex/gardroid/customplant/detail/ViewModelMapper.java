/*
 * Packs the map steps of ten view model cases into one RxJava Function, chosen by kind. Each
 * instance fixes a view model and an extra argument at construction, and apply casts both, along
 * with the upstream item, to the types that the chosen case needs before calling its static
 * helper. A mismatch between kind and the objects passed in throws ClassCastException when the
 * first item arrives, not at construction.
 */
package com.brinebex.gardroid.customplant.detail;

import androidx.lifecycle.ViewModel;

import com.brinebex.gardroid.customplant.list.CustomPlantsViewModel;
import com.brinebex.gardroid.model.Optional;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Tile;
import com.brinebex.gardroid.mygarden.bed.detail.BedViewModel;
import com.brinebex.gardroid.mygarden.garden.manager.GardenViewModel;
import com.brinebex.gardroid.mygarden.plant.list.MyPlantsViewModel;
import com.brinebex.gardroid.mygarden.plant.picker.MyPlantForBedPickerViewModel;
import com.brinebex.gardroid.plant.detail.PlantViewModel;
import com.brinebex.gardroid.plant.list.PlantsViewModel;
import com.brinebex.gardroid.plant.picker.PlantPickerViewModel;
import com.brinebex.gardroid.search.query.QueryViewModel;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

public final class ViewModelMapper implements Function {

    public final int kind;
    public final ViewModel model;
    /**
     * Its type depends on kind: a Plant for 0, 1, 6 and 7, a List for 2 and 4, a Tile for 3, a Bed
     * for 5, and a String for 8 and the default.
     */
    public final Object argument;

    public ViewModelMapper(ViewModel model, Object argument, int kind) {
        this.kind = kind;
        this.model = model;
        this.argument = argument;
    }

    @Override
    public final Object apply(Object value) {
        int kind = this.kind;
        Object argument = this.argument;
        ViewModel model = this.model;
        // value is the upstream item. It is an Optional favourite for kinds 0, 1, 6 and 7, a List for
        // 2, 4, 8 and the default, a Tile for 3 and a String for 5.
        switch (kind) {
            // Kinds 0, 1, 6 and 7 all pass the captured Plant together with the favourite lookup
            // result, and only the target view model class differs.
            case 0:
                return CustomPlantViewModel.applyFavouriteToggle((CustomPlantViewModel) model, (Plant) argument, (Optional) value);
            case 1:
                return CustomPlantsViewModel.mapToggleFavouriteSource((CustomPlantsViewModel) model, (Plant) argument, (Optional) value);
            case 2:
                return BedViewModel.sortMyPlantsByHarvest((BedViewModel) model, (List) argument, (List) value);
            case 3:
                return GardenViewModel.getTilesInRange((GardenViewModel) model, (Tile) argument, (Tile) value);
            case 4:
                return MyPlantsViewModel.sortByHarvestDate((MyPlantsViewModel) model, (List) argument, (List) value);
            case 5:
                return MyPlantForBedPickerViewModel.mapMyPlantsForBed((MyPlantForBedPickerViewModel) model, (Bed) argument, (String) value);
            case 6:
                return PlantViewModel.applyFavouriteToggle((PlantViewModel) model, (Plant) argument, (Optional) value);
            case 7:
                return PlantsViewModel.mapToggleFavouriteSource((PlantsViewModel) model, (Plant) argument, (Optional) value);
            case 8:
                return PlantPickerViewModel.filterPlants((PlantPickerViewModel) model, (String) argument, (List) value);
            // Any kind above 8 or below 0 reaches QueryViewModel.
            default:
                return QueryViewModel.mapToPlantDetail((QueryViewModel) model, (String) argument, (List) value);
        }
    }
}
