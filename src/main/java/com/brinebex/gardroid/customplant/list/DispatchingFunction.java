/*
 * Lets one Function class stand in for eight mappings across several view models, repositories and
 * services. The type code chooses the step and also fixes what the target and the emitted value
 * must be. Depending on the code, the target is a view model, a repository, a service, a Recovery,
 * a Favourite or a MyPlant.
 */
package com.brinebex.gardroid.customplant.list;

import com.brinebex.gardroid.favourite.FavouriteRepository;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.Favourite;
import com.brinebex.gardroid.model.pojo.Garden;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.service.tile.TileService;
import com.brinebex.gardroid.mygarden.garden.GardenRepository;
import com.brinebex.gardroid.mygarden.garden.list.GardensViewModel;
import com.brinebex.gardroid.mygarden.garden.manager.GardenViewModel;
import com.brinebex.gardroid.mygarden.plant.picker.MyPlantPickerViewModel;
import com.brinebex.gardroid.utils.Recovery;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

public final class DispatchingFunction implements Function {
    public final int type;
    public final Object target;

    public DispatchingFunction(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object apply(Object value) {
        // Both casts happen only when apply runs, so pairing a code with the wrong target or value
        // throws ClassCastException. For example, code 0 needs a CustomPlantsViewModel target and
        // a CustomPlant value, and returns the favourite/plant pair.
        switch (this.type) {
            case 0:
                return CustomPlantsViewModel.favouritePair((CustomPlantsViewModel) this.target, (CustomPlant) value);
            case 1:
                return FavouriteRepository.attachPlant((Favourite) this.target, (Plant) value);
            case 2:
                return ((Recovery) this.target).recoverGarden((Garden) value);
            case 3:
                return GardensViewModel.mapGarden((GardensViewModel) this.target, (Garden) value);
            case 4:
                return GardenViewModel.toPlantTilesSingle((MyPlant) this.target, (List) value);
            case 5:
                return ((TileService) this.target).getOccupiedTilesForBed((Bed) value);
            case 6:
                return ((GardenRepository) this.target).getGardenWithTiles((Long) value);
            // Every code above 6 treats the value as a query String for MyPlantPickerViewModel.
            default:
                return MyPlantPickerViewModel.mapQuery((MyPlantPickerViewModel) this.target, (String) value);
        }
    }
}
