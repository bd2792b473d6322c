package com.brinebex.gardroid.plant;

import io.reactivex.rxjava3.functions.Function5;

import java.util.List;

/**
 * Combines the five plant-type lists for PlantRepository. $r8$classId tells a search (0) from
 * all plants; both bundle through PlantRepository.bundlePlants.
 */
public final /* synthetic */ class PlantListCombiner implements Function5 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ PlantRepository f$0;

    public /* synthetic */ PlantListCombiner(PlantRepository plantRepository, int i) {
        this.$r8$classId = i;
        this.f$0 = plantRepository;
    }

    @Override // io.reactivex.rxjava3.functions.Function5
    public final Object apply(Object obj, Object obj2, Object obj3, Object obj4, Object obj5) {
        switch (this.$r8$classId) {
            // Id 0 bundles for search. Every other id bundles all plants.
            case 0:
                return this.f$0.bundlePlants((List) obj, (List) obj2, (List) obj3, (List) obj4, (List) obj5);
            default:
                return this.f$0.bundlePlants((List) obj, (List) obj2, (List) obj3, (List) obj4, (List) obj5);
        }
    }
}
