/*
 * Wraps a FavouriteDataSource read in a Callable, so the query runs only when call is invoked, on
 * whatever thread the caller uses.
 */
package favourite.task;

import com.brinebex.gardroid.model.database.FavouriteDataSource;

import java.util.concurrent.Callable;

public final class FavouriteLoader implements Callable {
    public final int classId;
    public final FavouriteDataSource repository;

    public FavouriteLoader(FavouriteDataSource favouriteDataSource, int i) {
        this.classId = i;
        this.repository = favouriteDataSource;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Both branches make the same getFavourites call, so every classId value gives the same
        // query.
        switch (this.classId) {
            case 0:
                return this.repository.getFavourites();
            default:
                return this.repository.getFavourites();
        }
    }
}
