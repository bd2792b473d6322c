/*
 * Adapts three static FavouriteRepository operations into one RxJava Function; the integer chosen
 * at construction decides which operation apply runs on each incoming Favourite.
 */
package favourite.task;

import com.brinebex.gardroid.favourite.FavouriteRepository;
import com.brinebex.gardroid.model.pojo.Favourite;

import io.reactivex.rxjava3.functions.Function;

public final class FavouriteAction implements Function {
    public final int classId;
    public final FavouriteRepository repository;

    public FavouriteAction(FavouriteRepository favouriteRepository, int i) {
        this.classId = i;
        this.repository = favouriteRepository;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object obj) {
        // Any classId other than 0 or 1, such as 2 or -1, falls to withMonthDifference; the
        // argument is cast to Favourite, so a non-Favourite element throws ClassCastException.
        switch (this.classId) {
            case 0:
                return FavouriteRepository.fetchFavouritePlant(this.repository, (Favourite) obj);
            case 1:
                return FavouriteRepository.loadFavouritePlant(this.repository, (Favourite) obj);
            default:
                return FavouriteRepository.withMonthDifference(this.repository, (Favourite) obj);
        }
    }
}
