/*
 * Turns each Companion link into an Observable of the plant it points to by handing it to
 * CompanionRepository.loadCompanionPlant, for use inside a flatMap.
 */
package com.brinebex.gardroid.plant.companion;

import com.brinebex.gardroid.model.pojo.Companion;

import io.reactivex.rxjava3.functions.Function;

public final class CompanionPlantMapper implements Function {
    // 0 for companions, 1 for foes; both load the plant the same way
    public final int kind;
    public final CompanionRepository repository;

    public CompanionPlantMapper(CompanionRepository repository, int kind)
    {
        this.kind = kind;
        this.repository = repository;
    }

    @Override
    public final Object apply(Object companion)
    {
        // A link with no target gives an empty Observable, so it adds nothing downstream.
        return CompanionRepository.loadCompanionPlant(repository, (Companion)companion);
    }
}
