/*
 * Wraps a captured Optional favourite as an RxJava Function. Type 0 ignores the emitted Favourite
 * and emits whether the captured Optional is empty; any other type passes the same two arguments
 * to PlantsViewModel.favouriteToggleSource.
 */
package com.brinebex.gardroid.customplant.list;

import com.brinebex.gardroid.model.Optional;
import com.brinebex.gardroid.model.pojo.Favourite;
import com.brinebex.gardroid.plant.list.PlantsViewModel;

import io.reactivex.rxjava3.functions.Function;

public final class CustomPlantFavouriteFunction implements Function {
    public final int type;
    public final Optional optional;

    public CustomPlantFavouriteFunction(Optional optional, int type) {
        this.type = type;
        this.optional = optional;
    }

    @Override
    public final Object apply(Object value) {
        switch (this.type) {
            case 0:
                return CustomPlantsViewModel.favouriteState(this.optional, (Favourite) value);
            default:
                return PlantsViewModel.favouriteToggleSource(this.optional, (Favourite) value);
        }
    }
}
