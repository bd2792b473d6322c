/*
 * Holds the favourites list as a Resource in LiveData, moving through loading, success or error,
 * along with the sort option list for the sort sheet. Each load reads favourites from the
 * repository, replaces every plant with a version whose start dates are adjusted to the frost
 * dates stored in prefs, and sorts the result by the sort id and direction also stored in prefs.
 * The sort state lives only in prefs, so the comparators and applySortOrderState read it on every
 * call. All subscriptions are kept in one CompositeDisposable and are disposed in onCleared.
 */
package com.brinebex.gardroid.favourite.list;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.favourite.FavouriteRepository;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Favourite;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.SortOption;
import com.brinebex.gardroid.utils.FrostDateCalculator;
import com.brinebex.gardroid.utils.PrefsUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class FavouriteViewModel extends AndroidViewModel {

    /**
     * These ids are the values saved as the favourites sort order in prefs and matched in
     * compareFavourites.
     */
    public static final int SORT_NAME = 0;
    public static final int SORT_START_DATE = 1;
    private final MutableLiveData<Resource<List<Favourite>>> favourites;
    private final MutableLiveData<List<SortOption>> sortOptions;
    private final FavouriteRepository favouriteRepository;
    private final CompositeDisposable disposable;
    private final PrefsUtil prefsUtil;

    @Inject
    public FavouriteViewModel(@NonNull Application application,
                              FavouriteRepository favouriteRepository,
                              PrefsUtil prefsUtil) {
        super(application);
        this.favouriteRepository = favouriteRepository;
        this.prefsUtil = prefsUtil;
        favourites = new MutableLiveData<>();
        sortOptions = new MutableLiveData<>();
        disposable = new CompositeDisposable();
    }

    /**
     * Everything up to the sort runs on the io scheduler, because subscribeOn is the only
     * scheduler switch before observeOn; a new sorted list is posted each time the repository's
     * add observable emits and the fetch that follows completes.
     */
    public void addFavourite(Plant plant) {
        // After the add, the whole list is reloaded from the repository and goes through the
        // same start-date and sort steps that refreshFavourites applies.
        disposable.add(favouriteRepository.addFavourite(plant)
                .flatMap(this::fetchFavourites)
                .flatMap(Observable::fromIterable)
                .map(this::calculateStartDates)
                .toSortedList(this::compareFavourites)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onAddFavouriteStarted)
                .subscribe(this::onAddFavouriteSucceeded, this::onAddFavouriteError)
        );
    }

    public void deleteFavourite(Favourite favourite) {
        // Deletes through the repository, then reloads the full list, so observers first see a
        // loading state.
        favouriteRepository.deleteFavourite(favourite);
        refreshFavourites();
    }

    public LiveData<Resource<List<Favourite>>> getFavourites() {
        return this.favourites;
    }

    public LiveData<List<SortOption>> getSortOptions() {
        return this.sortOptions;
    }

    public void loadFavourites() {
        // A null value means nothing has been loaded or started yet; any earlier result, even an
        // error, stops a reload here.
        if (favourites.getValue() == null) {
            refreshFavourites();
        }
    }

    public void loadSortOptions() {
        // No scheduler is set, so the list is built and posted on the calling thread, which must
        // be the main thread because setValue is used.
        disposable.add(Observable.fromArray(new SortOption(SORT_NAME, getApplication().getString(R.string.name)),
                new SortOption(SORT_START_DATE, getApplication().getString(R.string.start_date)))
                .map(this::applySortOrderState)
                .toList()
                .subscribe(sortOptions::setValue)
        );
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Disposing the pending chains stops them from posting to LiveData after the view model is
        // gone.
        disposable.clear();
    }

    public void onSortOptionClick(SortOption sortOption) {
        // Choosing the active option again flips its direction, and choosing a different option
        // always starts descending; for example, with name ascending, tapping name gives name
        // descending, and tapping start date gives start date descending.
        final int currentSortOrder = prefsUtil.getFavouriteSortOrder();
        prefsUtil.applyFavouritesSortOrder(sortOption.getSortId());
        prefsUtil.applyFavouritesSortOrderAscending(currentSortOrder == sortOption.getSortId() &&
                !prefsUtil.isFavouriteSortOrderAscending());

        refreshFavourites();
        loadSortOptions();
    }

    public void refreshFavourites() {
        // Reading runs on io, mapping and sorting on computation, and posting on main;
        // doOnSubscribe runs on the thread that calls subscribe, so callers must be on the main
        // thread for the loading state to be set. toSortedList merges every emitted list and
        // delivers its result only once the repository observable completes.
        disposable.add(favouriteRepository.getFavourites()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(Observable::fromIterable)
                .map(this::calculateStartDates)
                .toSortedList(this::compareFavourites)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onRefreshStarted)
                .subscribe(this::onFavouritesRefreshed, this::onRefreshError));
    }

    /**
     * The added favourite is ignored, and the whole list is fetched again instead.
     */
    private ObservableSource<List<Favourite>> fetchFavourites(Favourite ignored) throws Throwable {
        return favouriteRepository.getFavourites();
    }

    private void onAddFavouriteStarted(Disposable ignored) throws Throwable {
        favourites.setValue(Resource.loading(null));
    }

    private void onAddFavouriteSucceeded(List<Favourite> data) throws Throwable {
        favourites.setValue(Resource.success(data));
    }

    private void onAddFavouriteError(Throwable error) throws Throwable {
        favourites.setValue(Resource.error(error, null));
    }

    // Order: 0 = not the active sort, 1 = ascending, 2 = descending
    private SortOption applySortOrderState(SortOption sortOption) throws Throwable {
        // With prefs set to SORT_START_DATE and descending, the name option gets 0 and the start
        // date option gets 2.
        final int currentSortOrder = prefsUtil.getFavouriteSortOrder();
        final int sortOrder;
        if (currentSortOrder != sortOption.getSortId())
            sortOrder = 0;
        else
            sortOrder = prefsUtil.isFavouriteSortOrderAscending() ? 1 : 2;

        sortOption.setOrder(sortOrder);

        return sortOption;
    }

    /**
     * Changes the favourite in place by replacing its plant with the adjusted copy, then returns
     * the same object.
     */
    private Favourite calculateStartDates(Favourite favourite) throws Throwable {
        Plant plant = favourite.getPlant();
        Plant adjustedPlant = FrostDateCalculator.calculateStartDates(plant,
                prefsUtil.getLastFrostDate(),
                prefsUtil.getFirstFrostDate(),
                getApplication());
        favourite.setPlant(adjustedPlant);
        return favourite;
    }

    private int compareFavourites(Favourite lhs, Favourite rhs) {
        // Prefs are read on every comparison; a stored id that is neither constant makes every
        // pair compare equal.
        final int sortOrder = prefsUtil.getFavouriteSortOrder();
        switch (sortOrder) {
            case SORT_NAME:
                return compareFavouritesByName(lhs, rhs);
            case SORT_START_DATE:
                return compareFavouritesByStartDate(lhs, rhs);
            default:
                return 0;
        }
    }

    private int compareFavouritesByName(Favourite lhs, Favourite rhs) {
        return prefsUtil.isFavouriteSortOrderAscending() ? lhs.compareTo(rhs) : rhs.compareTo(lhs);
    }

    private int compareFavouritesByStartDate(Favourite lhs, Favourite rhs) {
        // When ascending, a favourite 2 months before its start sorts ahead of one 5 months away;
        // when descending, the order is reversed.
        return prefsUtil.isFavouriteSortOrderAscending() ?
                Integer.compare(lhs.getMonthsBeforeStart(), rhs.getMonthsBeforeStart()) :
                Integer.compare(rhs.getMonthsBeforeStart(), lhs.getMonthsBeforeStart());
    }

    /**
     * A loading state with null data tells the fragment to show the progress indicator and hide
     * the empty placeholder.
     */
    private void onRefreshStarted(Disposable ignored) throws Throwable {
        favourites.setValue(Resource.loading(null));
    }

    private void onFavouritesRefreshed(List<Favourite> value) throws Throwable {
        favourites.setValue(Resource.success(value));
    }

    /**
     * The error carries no data, and the fragment shows the empty placeholder for it.
     */
    private void onRefreshError(Throwable throwable) throws Throwable {
        favourites.setValue(Resource.error(throwable, null));
    }

}
