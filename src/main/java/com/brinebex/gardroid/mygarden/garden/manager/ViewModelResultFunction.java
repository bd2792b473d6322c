/*
 * Adapts three view-model methods to RxJava's Function. apply passes the captured view model, two
 * captured arguments and the emitted List to the method chosen by kind, and returns that method's
 * result as the next stream item.
 */
package com.brinebex.gardroid.mygarden.garden.manager;

import androidx.lifecycle.AndroidViewModel;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.plant.picker.PlantPickerViewModel;
import com.brinebex.gardroid.search.query.QueryViewModel;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared by three view models. kind picks both the target and how viewModel, firstArg and
 * secondArg are cast, so the constructor arguments must match the kind.
 */
public final class ViewModelResultFunction implements Function {
    public final int kind;
    public final Object firstArg;
    /**
     * A String is Comparable, so this one field can carry the filter text for kinds 1 and 2. A Bed
     * can be passed here for kind 0 only because the parameter type requires it to be Comparable.
     */
    public final Comparable secondArg;
    public final AndroidViewModel viewModel;

    public ViewModelResultFunction(AndroidViewModel viewModel, Object firstArg, Comparable secondArg, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object apply(Object value) {
        // Kind 0 needs a GardenViewModel, an AtomicBoolean and a Bed. Kind 1 needs a
        // PlantPickerViewModel, and any other kind a QueryViewModel, each with a List and a
        // String. In every case the emitted value is cast to List.
        switch (this.kind) {
            case 0:
                return GardenViewModel.digUpBedTiles((GardenViewModel) this.viewModel, (AtomicBoolean) this.firstArg, (Bed) this.secondArg, (List) value);
            case 1:
                return PlantPickerViewModel.filterPlants((PlantPickerViewModel) this.viewModel, (List) this.firstArg, (String) this.secondArg, (List) value);
            default:
                return QueryViewModel.filterPlants((QueryViewModel) this.viewModel, (List) this.firstArg, (String) this.secondArg, (List) value);
        }
    }
}
