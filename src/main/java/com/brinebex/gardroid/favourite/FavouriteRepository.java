/*
 * Reads, adds and removes saved favourites through FavouriteDataSource and joins each one with its
 * plant from PlantRepository. The Observable methods defer their data-source call until
 * subscription. getFavouriteInstant and deleteFavourite run at once on the calling thread.
 * getFavourites fills in each favourite's plant and a months-before-start count, computed against
 * the month captured when the repository was built. It then emits everything as one sorted list.
 */
package com.brinebex.gardroid.favourite;

import com.brinebex.gardroid.model.Optional;
import com.brinebex.gardroid.model.database.FavouriteDataSource;
import com.brinebex.gardroid.model.pojo.Favourite;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.plant.PlantRepository;
import com.brinebex.gardroid.utils.MonthCalculator;

import io.reactivex.rxjava3.core.Observable;

import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class FavouriteRepository  {

    private final FavouriteDataSource favouriteDataSource;
    private final PlantRepository plantRepository;
    /**
     * Calendar months are zero-based, so adding 1 gives 1 for January through 12 for December. The
     * value is taken once per instance and never refreshed.
     */
    private int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

    @Inject
    public FavouriteRepository(FavouriteDataSource favouriteDataSource, PlantRepository plantRepository) {
        this.favouriteDataSource = favouriteDataSource;
        this.plantRepository = plantRepository;
    }

    public Observable<Optional<Favourite>> getFavourite(String id) {
        return Observable.fromCallable(() -> {
            Favourite favourite = favouriteDataSource.getFavourite(id);
            // Wrapping in Optional lets a missing favourite be emitted, since RxJava 3
            // fromCallable cannot emit null.
            return new Optional<>(favourite);
        });
    }

    public Favourite getFavouriteInstant(String id) {
           return favouriteDataSource.getFavourite(id);
    }

    public Observable<Favourite> addFavourite(Plant plant) {
        return Observable.fromCallable(() -> {
            Favourite favourite = new Favourite(plant);
            return favouriteDataSource.insert(favourite);
        });
    }

    public void deleteFavourite(Favourite favourite) {
        favouriteDataSource.deleteFavourite(favourite.getId());
    }

    public Observable<List<Favourite>> getFavourites() {
        return Observable.fromCallable(favouriteDataSource::getFavourites)
                .flatMapIterable(list -> list)
                .flatMap(favourite -> plantRepository.getPlant(favourite.getId(), favourite.getPlantType())
                        .flatMap(plant -> {
                            favourite.setPlant(plant);
                            return Observable.just(favourite);
                        }))
                .filter(favourite -> favourite.getPlant() != null)
                .map(this::getMonthDifferenceBeforeStart)
                .toSortedList()
                .toObservable();
    }

    public Observable<List<Plant>> getFavouritePlants() {
        return Observable.fromCallable(favouriteDataSource::getFavourites)
            .flatMapIterable(list -> list)
                .flatMap(favourite -> plantRepository.getPlant(favourite.getId(), favourite.getPlantType()))
                .toSortedList()
                .toObservable();
    }

    private Favourite getMonthDifferenceBeforeStart(Favourite favourite) {
        favourite.setMonthsBeforeStart(
                MonthCalculator.calculateMonthsBeforeStart(favourite.getPlant(), currentMonth));
        return favourite;
    }
}
