package com.brinebex.gardroid.plant;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

/**
 * Handles the month-favourites stream for PlantRepository. $r8$classId chooses the success or
 * error handler.
 */
public final /* synthetic */ class PlantRepositoryConsumer implements Consumer {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ PlantRepository f$0;

    public /* synthetic */ PlantRepositoryConsumer(PlantRepository plantRepository, int i) {
        this.$r8$classId = i;
        this.f$0 = plantRepository;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        int i = this.$r8$classId;
        PlantRepository plantRepository = this.f$0;
        switch (i) {
            // Id 0 receives the loaded list. Any other id treats the value as the Throwable from
            // the stream.
            case 0:
                plantRepository.setMonthFavourites((List) obj);
                return;
            default:
                plantRepository.reportMonthFavouritesError((Throwable) obj);
                return;
        }
    }
}
