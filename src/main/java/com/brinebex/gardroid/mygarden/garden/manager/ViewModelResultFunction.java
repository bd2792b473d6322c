package com.brinebex.gardroid.mygarden.garden.manager;

import androidx.lifecycle.AndroidViewModel;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.plant.picker.PlantPickerViewModel;
import com.brinebex.gardroid.search.query.QueryViewModel;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared by three view models. $id picks both the target and how f$0, f$1 and f$2 are cast, so the
 * constructor arguments must match the id.
 */
public final class ViewModelResultFunction implements Function {
    public final /* synthetic */ int $id;
    public final /* synthetic */ Object f$1;
    public final /* synthetic */ Comparable f$2;
    public final /* synthetic */ AndroidViewModel f$0;

    public /* synthetic */ ViewModelResultFunction(AndroidViewModel androidViewModel, Object obj, Comparable comparable, int i) {
        this.$id = i;
        this.f$0 = androidViewModel;
        this.f$1 = obj;
        this.f$2 = comparable;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.$id) {
            case 0:
                // Id 0 needs a GardenViewModel, an AtomicBoolean and a Bed. Ids 1 and 2 need the
                // matching view model, a List and a String.
                return GardenViewModel.digUpBedTiles((GardenViewModel) this.f$0, (AtomicBoolean) this.f$1, (Bed) this.f$2, (List) obj);
            case 1:
                return PlantPickerViewModel.filterPlants((PlantPickerViewModel) this.f$0, (List) this.f$1, (String) this.f$2, (List) obj);
            default:
                return QueryViewModel.filterPlants((QueryViewModel) this.f$0, (List) this.f$1, (String) this.f$2, (List) obj);
        }
    }
}
