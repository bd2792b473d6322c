/*
 * Function that turns an emitted List into an Iterable. Type 0 returns the list captured at
 * construction and discards the emitted one; any other type delegates to
 * PlantsViewModel.listAsIterable.
 */
package com.brinebex.gardroid.customplant.list;

import com.brinebex.gardroid.plant.list.PlantsViewModel;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

public final class CustomPlantListFunction implements Function {
    public final int type;
    public final List list;

    public CustomPlantListFunction(List list, int type) {
        this.type = type;
        this.list = list;
    }

    @Override
    public final Object apply(Object value) {
        switch (this.type) {
            case 0:
                return CustomPlantsViewModel.toIterable(this.list, (List) value);
            default:
                return PlantsViewModel.listAsIterable(this.list, (List) value);
        }
    }
}
